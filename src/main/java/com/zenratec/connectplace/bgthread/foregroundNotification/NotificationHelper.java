/*
 * Builds notifications that all post on one shared channel, and registers that channel with the
 * system on Android O and later. simpleNotification only adds a title and text to the builder from
 * createNotificationBuilder. So every notification made here has the same small icon and the
 * auto-cancel flag.
 */
package com.zenratec.connectplace.bgthread.foregroundNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

public class NotificationHelper {

    private static final String CHANNEL_ID = "geofencing_ct_channel";
    /**
     * Non-null after the first call on O and later, so the channel setup runs once per process and
     * later calls skip it.
     */
    private static NotificationChannel channel;

    public static Notification simpleNotification(@NonNull Context context, @NonNull String title, @NonNull String message) {
        final Notification.Builder builder = createNotificationBuilder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);

        return builder.build();
    }

    public static Notification.Builder createNotificationBuilder(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification must name a channel, and this id matches the channel
            // created above.
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.btn_dialog);
        builder.setAutoCancel(true);
        return builder;
    }
}
