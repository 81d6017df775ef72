/*
 * Drives the alarm-based refresh cycle. When the one-shot alarm broadcast arrives, it starts the
 * synchronizer service, but only if the shared synchro status reports that a refresh is due. A
 * boot broadcast re-arms the alarm 15 minutes ahead. configureAlarm is called by the
 * synchronization callbacks; it cancels any alarm still pending for the same pending intent and
 * then sets the new one.
 */
package com.zenratec.herow.asyncTask.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.HerowInitializer;

public class HerowSdkSetupAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zenratec.sdkSetup.launchUpdate";
    private static final String TAG = "SynchroAlarm";
    /**
     * startAlarm and stopAlarm must build their PendingIntent with this same request code and an
     * Intent with the same action. Otherwise stopAlarm cannot find the pending alarm.
     */
    private static final int REQUEST_CODE = 20072018;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            Logger.d(TAG, "start synchro service");
            // A firing alarm does not force a sync; the shared status makes the final decision.
            if (HerowInitializer.getInstance().getSdkSynchroStatus().isTimeToRefresh()) {
                Logger.d(TAG, "synchroService is started");
                Intent synchroService = new Intent(context, HerowSdkSynchronizerService.class);
                context.startService(synchroService);
            } else {
                Logger.d(TAG, "synchroService is not launched because it's not the time");
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 15 * 60 * 1000 = 900000 ms, which is 15 minutes. Alarms are cleared when the device
            // reboots, so they are re-armed here.
            long triggerTime = 15 * 60 * 1000;
            configureAlarm(context, triggerTime);
        }
    }

    /**
     * triggerTime is a delay in milliseconds counted from the current wall-clock time, not an
     * absolute time.
     */
    public static void configureAlarm(Context context, long triggerTime) {
        stopAlarm(context);
        startAlarm(context, triggerTime);
    }

    public static void startAlarm(Context context, long triggerTime) {

        // FLAG_ONE_SHOT lets this pending intent be sent only once, so each alarm has to be set
        // again after it fires.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(ACTION),
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Logger.d(TAG, "next alarm in: %d", triggerTime);
        // From API 23 onward, setExactAndAllowWhileIdle lets the alarm fire even during Doze.
        // Older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP wakes the device. For example, a triggerTime of 900000 fires 15 minutes
            // after System.currentTimeMillis().
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime,
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, pendingIntent);
        }
    }

    public static void stopAlarm(Context context) {
        // FLAG_NO_CREATE returns null when no matching pending intent exists. In that case there
        // is nothing to cancel and the cancel call is skipped.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(ACTION),
                PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Logger.d(TAG, "try cancel alarm with pending intent: %s", pendingIntent);
        if (pendingIntent != null) {
            Logger.d(TAG, "cancel alarm with pending intent: %s", pendingIntent);
            alarmManager.cancel(pendingIntent);
        }
    }
}
