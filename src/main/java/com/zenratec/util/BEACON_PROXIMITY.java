package com.zenratec.util;

/**
 * Distance class of a beacon, as BleUtils.calculateProximity gives it.
 */
public enum BEACON_PROXIMITY {
    IMMEDIATE,
    NEAR,
    FAR,
    UNKNOWN
}
