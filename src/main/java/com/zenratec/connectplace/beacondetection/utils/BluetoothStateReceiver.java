package com.zenratec.connectplace.beacondetection.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenratec.connectplace.beacondetection.task.BeaconScanTask;

/**
 * Restarts scanning when Bluetooth is switched on. Registered once per process.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    private static BluetoothStateReceiver registered;

    public static synchronized void register(Context context) {
        if (registered == null) {
            registered = new BluetoothStateReceiver();
            // The receiver is registered on the application context so that it outlives the
            // component that called register.
            context.getApplicationContext().registerReceiver(registered, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the state extra is missing, the default is ERROR, which never equals STATE_ON.
        // Turning-on, turning-off and off states are ignored.
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            BeaconScanTask.bluetoothEnabled();
        }
    }
}
