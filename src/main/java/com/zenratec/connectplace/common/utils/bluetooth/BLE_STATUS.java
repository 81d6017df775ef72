package com.zenratec.connectplace.common.utils.bluetooth;

/**
 * Bluetooth LE state. Stored by name, so the names must not change.
 */
public enum BLE_STATUS {
    /**
     * Adding a constant is harmless; renaming or removing one breaks values already stored.
     */
    ENABLED,
    DISABLED,
    NOT_SUPPORTED
}
