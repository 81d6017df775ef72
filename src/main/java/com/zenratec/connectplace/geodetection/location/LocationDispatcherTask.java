/*
 * Hands a Play services location result to the geodetection dispatcher through a background task.
 * launchTask wraps the result in the library's own LocationResult, writes it into a BinaryArray
 * and queues the task. doTask reads it back, relabels the fix's provider and passes it to the
 * shared LocationDispatcher. doTask runs off the UI thread, and the result, error, serialize,
 * cancel and parse hooks do nothing.
 */
package com.zenratec.connectplace.geodetection.location;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.google.android.gms.location.LocationResult;

public class LocationDispatcherTask implements BackgroundTask {

    /**
     * The tag comes from LocationDispatcher, so these messages appear under that class's name.
     */
    private static final String TAG = LocationDispatcher.class.getSimpleName();

    public static void launchTask(LocationResult result) {
        final BinaryArray params = new BinaryArray();
        try {
            params.writeBinarizable(new com.zenratec.connectplace.geodetection.model.locations.LocationResult(result));
        } catch (BinaryException e) {
            // After an encoding failure the error is logged and the task is still launched with
            // whatever params hold.
            Logger.e(TAG, "error while encoding locationResult", e);
        }
        BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new LocationDispatcherTask(), params);
    }

    @Override
    public boolean playInUIThread() {
        return false;
    }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray, @NonNull BinaryArray binaryArray1) throws Exception {
        // With no params there is nothing to dispatch.
        if (binaryArray == null)
            return;
        com.zenratec.connectplace.geodetection.model.locations.LocationResult locationResult =
                (com.zenratec.connectplace.geodetection.model.locations.LocationResult) binaryArray.readBinarizable();
        if (locationResult != null) {
            Logger.d(TAG, "manageLocationResult with location %s", locationResult.getLastLocation());

            // Overwrites the provider before dispatch, so every fix arriving through this task
            // carries the same provider name.
            locationResult.getLastLocation().setProvider("BackgroundSignificantDisplacementTask");
            // The singleton manager's dispatcher filters the result and notifies its registered
            // callbacks.
            GeoDetectionManager.getInstance().getLocationDispatcher().manageLocationResult(locationResult);
        }
    }

    @Override
    public void onResult(@NonNull Context context, @NonNull BinaryArray binaryArray) {

    }

    @Override
    public void onError(@NonNull Context context, @NonNull Exception e) {

    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) {

    }

    @Override
    public void canceled() {

    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) {

    }
}
