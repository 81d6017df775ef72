/*
 * Background task that asks the shared beacon active list to notify the current beacon status. It
 * carries no payload, since parse and serialize read and write nothing, so the task's class alone
 * identifies the work. It runs on the UI thread, and failures are only logged.
 */
package com.zenratec.connectplace.beacondetection.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.beacondetection.BeaconActiveList;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.common.utils.Logger;

public class BeaconScanReportTask implements BackgroundTask {
    private static final String TAG = "BeaconScanReportTask";

    public BeaconScanReportTask() {
    }

    @Override
    public void canceled() {

    }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray, @NonNull BinaryArray result) throws Exception {
        // The list is fetched from the manager singleton on every run rather than held, so each
        // run uses whatever list the manager currently owns.
        BeaconActiveList beaconActiveList = BeaconDetectionManager.getInstance().getBeaconActiveList();
        beaconActiveList.notifyBeaconsStatus();
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {

    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {

    }

    @Override
    public void onResult(@NonNull Context context, @NonNull BinaryArray binaryArray) {

    }

    @Override
    public void onError(@NonNull Context context, @NonNull Exception ex) {
        Logger.e(ex, TAG, "Failed to report beacons");
    }

    @Override
    public boolean playInUIThread() {
        // True makes the task manager run doTask on the UI thread, so notifyBeaconsStatus() is
        // called there.
        return true;
    }
}
