/*
 * Starts and stops an LE scan that reports through a broadcast PendingIntent to
 * BluetoothResultReceiver instead of an in-process callback, so results arrive as intents.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothResultReceiver;

import java.util.List;

/**
 * Delivers scan results through a {@link PendingIntent} to {@link BluetoothResultReceiver}.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class BluetoothStartStopScannerIntent implements BluetoothStartStopScanner {

    private PendingIntent pendingIntent;

    @Override
    public void startScan(@NonNull Context context,
                          @NonNull BluetoothLeScanner bluetoothLeScanner,
                          @NonNull List<ScanFilter> scanFilters,
                          @NonNull ScanSettings scanSettings) {
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
        // target, so each start gets a fresh one, and the field keeps it for stopScan.
        pendingIntent = PendingIntent.getBroadcast(context, 42,
                new Intent(context, BluetoothResultReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        bluetoothLeScanner.startScan(scanFilters, scanSettings, pendingIntent);
    }

    @Override
    public void stopScan(@NonNull BluetoothLeScanner bluetoothLeScanner) {
        // A stop without a prior start, or a second stop, does nothing; clearing the field makes
        // repeated stops harmless.
        if (pendingIntent != null) {
            bluetoothLeScanner.stopScan(pendingIntent);
            pendingIntent = null;
        }
    }
}
