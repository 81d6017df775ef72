/*
 * Builds a notification channel from resource-backed settings and registers it with the system
 * NotificationManager. createChannel does four things in order: it creates a fresh
 * NotificationChannelParameters, copies its values onto a new channel, registers the channel and
 * keeps it. areNotificationsBlocked then inspects that kept channel, so calling it before
 * createChannel returns false.
 */
package com.zenratec.connectplace.common.utils.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Builds a {@link NotificationChannel} from {@link NotificationChannelParameters} and registers it
 */
public class NotificationChannelManager {

    /**
     * Set only by createChannel and null until then.
     */
    private NotificationChannel notificationChannel;
    private Context context;
    private NotificationManager notificationManager;

    public NotificationChannelManager(Context context, NotificationManager notificationManager) {
        // Only the application context is kept, so this object does not hold on to an activity
        // passed in.
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel() {
        notificationChannel = build();
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel build() {
        NotificationChannelParameters parameters = new NotificationChannelParameters(context);
        NotificationChannel notificationChannel = new NotificationChannel(parameters.getChannelId(), parameters.getChannelName(), parameters.getChannelImportance());
        notificationChannel.setDescription(parameters.getChannelDescription());

        notificationChannel.enableLights(parameters.isLightEnabled());
        notificationChannel.setLightColor(parameters.getLightColor());
        // Sound is set only when the sound URI resource is non-empty. On Oreo and later the
        // parameters have then always built the audio attributes, so the holder read here is
        // non-null.
        if (parameters.hasSoundsUri()) {
            notificationChannel.setSound(parameters.getSoundsUri(), parameters.getNotificationAudioAttributes().getAudioAttributes());
        }
        notificationChannel.enableVibration(parameters.isVibrationsEnabled());
        notificationChannel.setVibrationPattern(parameters.getVibrations());
        notificationChannel.setLockscreenVisibility(parameters.getLockScreenVisibility());
        return notificationChannel;
    }

    /**
     * Compares the importance stored in the channel object built by createChannel, which is the
     * value read from resources, with IMPORTANCE_NONE.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public boolean areNotificationsBlocked() {
        if (this.notificationChannel == null) {
            return false;
        }
        return this.notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }
}
