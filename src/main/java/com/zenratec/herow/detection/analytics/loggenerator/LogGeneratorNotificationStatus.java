/*
 * Tracks whether the user allows the app's notifications and logs each change. On each resume of
 * any activity it reads the current setting and compares it with the last known value, which is
 * kept in memory and in the DataHolder. On a difference it saves "granted" or "denied" and sends a
 * HerowLogNotificationStatus. The other lifecycle callbacks do nothing, so this class observes
 * nothing unless it is registered to receive activity resumes.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelManager;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogNotificationStatus;

public class LogGeneratorNotificationStatus implements Application.ActivityLifecycleCallbacks {
    private final AnalyticsManager analyticsManager;
    private final DataHolder dataHolder;
    private boolean areNotificationsEnabled;
    private NotificationChannelManager notificationChannelManager;

    public static final String NOTIFICATION_STATUS_ENABLED = "com.zenratec.herow.beacon.analytics.loggenerator.notificationStatus";
    public static final String GRANTED = "granted";
    public static final String  DENIED = "denied";

    public LogGeneratorNotificationStatus(final AnalyticsManager analyticsManager, final DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.analyticsManager = analyticsManager;
        // Seeds the in-memory value from the stored string: only an exact "granted" counts as
        // enabled, and any other stored text starts as disabled.
        areNotificationsEnabled = dataHolder.getString(NOTIFICATION_STATUS_ENABLED).equals(GRANTED);
    }

    @VisibleForTesting
    void initNotificationChannelManager(Activity activity) {
        // Built lazily from the first resumed activity's application context and reused
        // afterwards, so later activities do not replace it.
        if (notificationChannelManager == null) {
            Context ctx = activity.getApplicationContext();
            notificationChannelManager = new NotificationChannelManager(ctx, (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);

        boolean areNotificationsEnabledNewValue = notificationManagerCompat.areNotificationsEnabled();

        // From Android O, notifications also count as disabled when the channel manager reports
        // them blocked, even if the app-level switch is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotificationChannelManager(activity);
            areNotificationsEnabledNewValue = areNotificationsEnabledNewValue && !notificationChannelManager.areNotificationsBlocked();
        }


        // Also fires when nothing is stored yet, so the first resume always logs once. Example:
        // the stored value is "denied" and the user turns notifications on; the resume reads true
        // against false, so "granted" is saved and logged, and a later resume with no change sends
        // nothing.
        if (areNotificationsEnabled != areNotificationsEnabledNewValue || !dataHolder.contains(NOTIFICATION_STATUS_ENABLED)) {
            areNotificationsEnabled = areNotificationsEnabledNewValue;
            final String stringToSave = areNotificationsEnabled ? GRANTED : DENIED;
            dataHolder.putString(NOTIFICATION_STATUS_ENABLED, stringToSave);
            dataHolder.apply();
            HerowLogNotificationStatus herowLogNotificationStatus = new HerowLogNotificationStatus(stringToSave);
            analyticsManager.sendLog(herowLogNotificationStatus);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @VisibleForTesting
    NotificationChannelManager getNotificationChannelManager() {
        return notificationChannelManager;
    }
}
