/*
 * Holds the beacon detection settings read from the configuration: an enabled flag, a list of uuid
 * strings, scan periods, and the foreground and background ranging switches. Every field is set
 * once in the constructor and only read afterwards.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;

import java.util.List;

/**
 * Beacon detection settings from the configuration; a null part keeps the current one.
 */
public class BeaconDetectionParameter {
    private final boolean enabled;
    private final List<String> uuids;
    private final ScanningParameter scanningParameter;
    private final RangingManagerBgFgParameter rangingBgFgParameter;

    public BeaconDetectionParameter(Context context, boolean enabled, List<String> uuids, ScanningParameter scanningParameter,
                                    RangingManagerBgFgParameter rangingBgFgParameter) {
        this.enabled = enabled;
        // The caller's list is kept as it is, not copied, so changes to it show through getUuids.
        this.uuids = uuids;
        this.scanningParameter = scanningParameter;
        this.rangingBgFgParameter = rangingBgFgParameter;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public ScanningParameter getScanningParameter() {
        return scanningParameter;
    }

    public RangingManagerBgFgParameter getRangingBgFgParameter() {
        return rangingBgFgParameter;
    }

    @Override
    public String toString() {
        return "BeaconDetectionParameter{enabled=" + enabled + ", uuids=" + uuids + ", scanning=" + scanningParameter
                + ", ranging=" + rangingBgFgParameter + '}';
    }
}
