/*
 * Schedules a delayed background task that gets one position by way of a foreground-notification
 * task. launchFetchBackgroundPositionTask serializes the LocationRequestBuilder into a BinaryArray
 * and hands it to BackgroundTaskManager under a fixed id in the GEODETECTION group. When the task
 * runs, doTask reads the builder back and passes a ForegroundOneTimeLocationTask built from it to
 * ForegroundNotificationTaskService. The remaining task callbacks do nothing, so any fix reaches
 * the app only through that foreground task.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.foregroundNotification.ForegroundNotificationTaskService;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;

public class FetchBackgroundPositionTask implements BackgroundTask {
    private static final String TAG = "NETWORK_POSITION";
    /**
     * Task id passed to BackgroundTaskManager.delayTask on every launch of this task.
     */
    private static final int NETWORK_POSITION_ID = 9379088;

    /* #########################################################################################
     * #################################### Public area ########################################
     * ####################################################################################### */

    private ForegroundOneTimeLocationTask foregroundOneTimeLocationTask;

    /**
     * Any exception from serialization or scheduling is logged and not rethrown, so the caller
     * gets no sign that nothing was queued.
     */
    public static void launchFetchBackgroundPositionTask(@NonNull LocationRequestBuilder locationRequestBuilder, long delay) {
        try {
            BinaryArray data = new BinaryArray();
            data.writeBinarizable(locationRequestBuilder);
            BackgroundTaskManager.delayTask(NETWORK_POSITION_ID, new FetchBackgroundPositionTask(), data, delay, GroupId.GEODETECTION);
        } catch (Exception e) {
            Logger.e(TAG, "launchFetchBackgroundPositionTask: ", e);
        }
    }


    /* #########################################################################################
     * #################################### Private area #######################################
     * ####################################################################################### */

    /* ************************************************
     * ********** Background Task Implements **********
     * ************************************************ */

    @Override
    public void doTask(@NonNull Context applicationContext, @Nullable BinaryArray inDATA, @NonNull BinaryArray outDATA) throws Exception {
        Logger.d(TAG, "Network task");
        if (inDATA != null) {
            // Reads back the builder written by launchFetchBackgroundPositionTask; it is the only
            // value written there, so it is the first and only value read.
            LocationRequestBuilder locationRequestBuilder = (LocationRequestBuilder) inDATA.readBinarizable();
            // The foreground task is created once per instance; if doTask runs again on the same
            // instance, the builder just read is not used and the first one stays in effect.
            if (foregroundOneTimeLocationTask == null) {
                foregroundOneTimeLocationTask = new ForegroundOneTimeLocationTask(locationRequestBuilder);
            }
            // The position request itself runs inside ForegroundOneTimeLocationTask, which sends
            // its fix to the GeoDetectionManager location dispatcher.
            ForegroundNotificationTaskService.launchForegroundNotificationTask(applicationContext, foregroundOneTimeLocationTask);

        }
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) {
        // nothing to do here
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) {
        // nothing to do here
    }

    @Override
    public void onResult(@NonNull Context applicationContext, @NonNull BinaryArray outDATA) {
        // nothing to do here
    }

    @Override
    public void canceled() {
        // nothing to do here
    }

    @Override
    public void onError(@NonNull Context applicationContext, @NonNull Exception exception) {
        // nothing to do here
    }

    @Override
    public boolean playInUIThread() {
        return false;
    }
}
