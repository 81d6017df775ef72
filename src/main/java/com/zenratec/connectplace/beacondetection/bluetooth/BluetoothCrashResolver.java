/*
 * Counts the distinct device addresses seen in scans on API 18 and 19. When the count reaches
 * MAX_DISTINCT_DEVICES, it stops the given scan and turns the adapter off. Its state receiver then
 * turns the adapter back on and clears the recovery flag once the adapter reports on. start() must
 * have registered that receiver for the adapter to return and for isRecoveryInProgress to become
 * false.
 */
package com.zenratec.connectplace.beacondetection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards against the Bluetooth stack crash of Android 4.4, which comes after too many distinct
 * devices were seen: past that many, Bluetooth is switched off and on again, and no scan starts
 * until it is back.
 */
public class BluetoothCrashResolver {

    private static final String TAG = "BluetoothCrashResolver";
    /** Distinct devices after which the 4.4 stack is cycled. */
    static final int MAX_DISTINCT_DEVICES = 1990;

    private final Context context;
    private final Set<String> distinctDevices = new HashSet<>();
    /**
     * Written by the scan path and by the receiver, which can run on different threads, hence
     * volatile.
     */
    private volatile boolean recoveryInProgress;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Only an off state reached during a cycle is turned on again; an off state reached
            // outside a cycle is left as it is.
            if (recoveryInProgress && state == BluetoothAdapter.STATE_OFF && adapter != null) {
                adapter.enable();
            } else if (state == BluetoothAdapter.STATE_ON) {
                recoveryInProgress = false;
            }
        }
    };

    public BluetoothCrashResolver(Context context) {
        // The application context is kept so the receiver registration isn't tied to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public void start() {
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public boolean isRecoveryInProgress() {
        return recoveryInProgress;
    }

    @SuppressWarnings("MissingPermission")
    public void notifyScannedDevice(BluetoothDevice device, BluetoothAdapter.LeScanCallback scanCallback) {
        if (Build.VERSION.SDK_INT < 18 || Build.VERSION.SDK_INT > 19) {
            return;
        }
        synchronized (distinctDevices) {
            distinctDevices.add(device.getAddress());
            // Below the threshold, or while a cycle is running, the address is only recorded.
            if (distinctDevices.size() < MAX_DISTINCT_DEVICES || recoveryInProgress) {
                return;
            }
            // Cleared inside the lock so the count starts again from zero once this cycle begins.
            distinctDevices.clear();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Logger.w(TAG, "too many distinct devices, cycling Bluetooth");
            recoveryInProgress = true;
            adapter.stopLeScan(scanCallback);
            adapter.disable();
        }
    }
}
