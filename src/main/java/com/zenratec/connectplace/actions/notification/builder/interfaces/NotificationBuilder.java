package com.zenratec.connectplace.actions.notification.builder.interfaces;

import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;

/**
 * This interface is a 'toolbox' to generate a notification according to the {@link PlaceNotificationImage}.
 */
public interface NotificationBuilder {

    /**
     * The generateNotificationBuilder method allow us to override our own notification method
     * in order to define a new Notification with new functionality.
     *
     * @param placeNotificationImage the place notification to use
     */
    NotificationCompat.Builder generateNotificationBuilder(PlaceNotificationImage placeNotificationImage);

    /**
     * The generateIntentPackage method allow us to override automatic intent of Notification in order to define a
     * manual intent with our own functionality.
     *
     * @param placeNotificationImage the place notification to use
     */
    Intent generateIntentPackage(PlaceNotificationImage placeNotificationImage);

}
