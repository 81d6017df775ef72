/*
 * Shared factory that gives callers a new RunningAverageRssiFilter per call; its private
 * constructor keeps AVERAGE_RSSI_FILTER_FACTORY the sole instance.
 */
package com.zenratec.connectplace.beacondetection.rssi;

public final class AverageRssiFilterFactory implements RssiFilterFactory {

    public static final RssiFilterFactory AVERAGE_RSSI_FILTER_FACTORY = new AverageRssiFilterFactory();

    private AverageRssiFilterFactory() {

    }

    @Override
    public RssiFilter createRssiFilter() {
        return new RunningAverageRssiFilter();
    }
}
