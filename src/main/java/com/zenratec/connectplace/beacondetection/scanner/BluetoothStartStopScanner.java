/*
 * Strategy for starting and stopping an LE scan, so callers can change how results come back
 * without changing the scan logic.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Defines how to start and stop scanning a bluetooth le device.
 */
public interface BluetoothStartStopScanner {

    void startScan(@NonNull Context context,
                   @NonNull BluetoothLeScanner bluetoothLeScanner,
                   @NonNull List<ScanFilter> scanFilters,
                   @NonNull ScanSettings scanSettings);

    /**
     * Takes no filters or settings, so an implementation must keep whatever handle it started the
     * scan with.
     */
    void stopScan(@NonNull BluetoothLeScanner bluetoothLeScanner);
}
