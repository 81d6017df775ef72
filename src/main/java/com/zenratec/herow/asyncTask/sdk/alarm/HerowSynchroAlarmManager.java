/*
 * Re-arms the refresh alarm after each synchronization. On success it uses the setup's scheduling
 * interval. On failure it uses a fixed 15-minute retry, except for an HTTP 401 answer.
 */
package com.zenratec.herow.asyncTask.sdk.alarm;

import android.content.Context;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;
import com.zenratec.herow.model.sdk.HerowSdkSetup;

import java.net.HttpURLConnection;

public class HerowSynchroAlarmManager implements HerowSynchroListener {

    private static final String TAG = "HerowSynchroAlarmManager";
    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    public static final int NEXT_TRY_IF_ERROR_OCCURRED = 15 * 60 * 1000;
    private Context context;

    public HerowSynchroAlarmManager(Context context) {
        // Only the application context is kept, so a service or activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSynchroInProgress() {

    }

    @Override
    public void onSynchroSuccess(HerowSdkSetup herowSdkSetup) {
        Logger.d(TAG, "on success - configure synchro alarm");
        // The interval is treated as a delay in milliseconds; for example, 3600000 sets the next
        // alarm one hour from now.
        HerowSdkSetupAlarmReceiver.configureAlarm(context, herowSdkSetup.getSchedulingInterval());
    }

    @Override
    public void onSynchroFail(int code, String errorMessage) {
        // no retry alarm on an unauthorized answer
        if (code != HttpURLConnection.HTTP_UNAUTHORIZED) {
            Logger.d(TAG, "on error - configure synchro alarm");
            // A 401 answer skips this call, so no new alarm is set from here.
            HerowSdkSetupAlarmReceiver.configureAlarm(context, NEXT_TRY_IF_ERROR_OCCURRED);
        }
    }

    @Override
    public void onSynchroFinished() {

    }

}
