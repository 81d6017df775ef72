/*
 * Background task that has the shared beacon active list parse its scan results. It carries no
 * payload, since parse and serialize do nothing, and it runs off the UI thread. Any failure is
 * only logged.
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

public class TreatScanResultTask implements BackgroundTask {
    private static final String TAG = "BeaconScanReportTask";

    public TreatScanResultTask() {
    }

    @Override
    public void canceled() {

    }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray, @NonNull BinaryArray result) throws Exception {
        // The list is fetched from the manager singleton at each run, so the parse always targets
        // the list the manager currently owns.
        BeaconActiveList beaconActiveList = BeaconDetectionManager.getInstance().getBeaconActiveList();
        beaconActiveList.parseScanResults();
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
        // Failures from parseScanResults are logged and otherwise dropped; nothing here retries or
        // queues another task.
        Logger.e(ex, TAG, "Failed to report beacons");
    }

    @Override
    public boolean playInUIThread() {
        // False runs the parsing off the UI thread, unlike the status report task, which asks for
        // the UI thread.
        return false;
    }
}
