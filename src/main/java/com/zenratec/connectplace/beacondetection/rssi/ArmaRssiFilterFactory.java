/*
 * Shared factory that gives callers a new ArmaRssiFilter per call; its private constructor keeps
 * ARMA_RSSI_FILTER_FACTORY the sole instance.
 */
package com.zenratec.connectplace.beacondetection.rssi;

public final class ArmaRssiFilterFactory implements RssiFilterFactory {

    public static final RssiFilterFactory ARMA_RSSI_FILTER_FACTORY = new ArmaRssiFilterFactory();

    private ArmaRssiFilterFactory() {

    }

    @Override
    public RssiFilter createRssiFilter() {
        return new ArmaRssiFilter();
    }
}
