package com.zenratec.connectplace.beacondetection.scanner.result;

import androidx.annotation.NonNull;

import java.util.Iterator;

/**
 * Receives the devices found by the bluetooth scan.
 */
public interface BluetoothScanResultListener {

    /**
     * Triggered when a single device has been found.
     */
    void scanResult(@NonNull BluetoothScanResult bluetoothScanResult);

    /**
     * Triggered when a list of results has been delivered.
     */
    void scanResults(@NonNull Iterator<BluetoothScanResult> bluetoothScanResultIterator);
}
