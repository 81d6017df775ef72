package com.zenratec.connectplace.common.utils.bluetooth;

/**
 * What the SDK may do when Bluetooth is off: switch it on, ask the user once, or leave it off.
 * The string resources foreground_status and background_status hold one of these names.
 */
public enum BLUETOOTH_ACTIVATION_STATUS {
    /**
     * The names are matched against string resources, so constants and resources must change
     * together.
     */
    ENABLE,
    ASK_PERMISSION_ONCE,
    STAY_DISABLE
}
