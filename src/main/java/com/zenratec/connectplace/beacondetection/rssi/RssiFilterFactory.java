/*
 * Creates RssiFilter instances, so the filtering method depends on the factory passed in.
 */
package com.zenratec.connectplace.beacondetection.rssi;

public interface RssiFilterFactory {
    RssiFilter createRssiFilter();
}
