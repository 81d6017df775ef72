/*
 * Background task that sends a collected NetworkPositioning to the positioning endpoint. The
 * static launcher writes the positioning into a BinaryArray and queues a new task with zero delay
 * in the geodetection group. The task manager later calls doTask with that array, which reads the
 * object back and posts it. The task has no state of its own worth saving, so parse and serialize
 * are empty, and the result, error and cancel callbacks do nothing.
 */
package com.zenratec.connectplace.geodetection.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.geodetection.model.here.PositioningEndpoint;
import com.zenratec.connectplace.geodetection.model.here.positioning.NetworkPositioning;

/**
 * Background task which posts the collected network positioning
 */

public class LaunchNetworkTask implements BackgroundTask {

    private PositioningEndpoint positioningEndpoint;

    public LaunchNetworkTask() {
        this.positioningEndpoint = new PositioningEndpoint();
    }

    /**
     * A BinaryException while writing the positioning is only printed, and in that case no task is
     * queued.
     */
    public static void launchNetworkTask(NetworkPositioning networkPositioning) {

        try {

            BinaryArray binaryArray = new BinaryArray();
            binaryArray.writeBinarizable(networkPositioning);

            BackgroundTaskManager.delayTask(BackgroundTaskManager.obtainAvailableTaskID(),
                    new LaunchNetworkTask(), binaryArray, 0L, GroupId.GEODETECTION);
        } catch (BinaryException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) {
        // do nothing
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) {
        // do nothing
    }

    @Override
    public void onResult(@NonNull Context context, @NonNull BinaryArray binaryArray) {
        // do nothing
    }

    @Override
    public void onError(@NonNull Context context, @NonNull Exception e) {
        // do nothing
    }

    @Override
    public void canceled() {
        // do nothing
    }

    @Override
    public boolean playInUIThread() {
        return false;
    }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray,
                       @NonNull BinaryArray binaryArray1) throws Exception {

        // With a null input array nothing is posted; the second array is never used.
        if (binaryArray != null) {
            NetworkPositioning networkPositioning = (NetworkPositioning) binaryArray.readBinarizable();
            positioningEndpoint.postMobile(networkPositioning);
        }
    }
}
