/*
 * Receives broadcast scan batches and adds them to the BeaconActiveList of the
 * BeaconDetectionManager singleton; intents without a result list, including error broadcasts, are
 * ignored.
 */
package com.zenratec.connectplace.beacondetection.scanner.result;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.BeaconActiveList;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;

import java.util.ArrayList;

public class ScanResultBroadcastReceiver extends BroadcastReceiver {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {
            ArrayList<ScanResult> scannedResults = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
            // The active list is looked up on every broadcast rather than cached, so it follows
            // the current instance of the manager.
            BeaconActiveList beaconActiveList = BeaconDetectionManager.getInstance().getBeaconActiveList();
            beaconActiveList.addScanResultList(scannedResults);
        }
    }
}
