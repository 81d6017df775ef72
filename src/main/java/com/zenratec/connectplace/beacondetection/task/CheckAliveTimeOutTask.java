/*
 * Background task that asks the shared beacon active list to report a change in its beacon list.
 * It carries no payload, does nothing on result, cancellation or error, and runs off the UI
 * thread.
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

public class CheckAliveTimeOutTask implements BackgroundTask {

    @Override
    public void canceled() {

    }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray, @NonNull BinaryArray result) throws Exception {
        // Looked up through the manager singleton on each run; nothing is kept between runs.
        final BeaconActiveList beaconActiveList = BeaconDetectionManager.getInstance().getBeaconActiveList();
        beaconActiveList.reportBeaconListChange();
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

    /**
     * An exception from the report ends up in this empty handler and leaves no log entry.
     */
    @Override
    public void onError(@NonNull Context context, @NonNull Exception ex) {

    }

    @Override
    public boolean playInUIThread() {
        // False keeps reportBeaconListChange() off the UI thread.
        return false;
    }
}
