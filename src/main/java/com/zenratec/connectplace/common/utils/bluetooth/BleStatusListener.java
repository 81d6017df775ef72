package com.zenratec.connectplace.common.utils.bluetooth;

public interface BleStatusListener {

    /**
     * Method called when ble status is updated.
     */
    void onBleStatusUpdate(BLE_STATUS status);
}
