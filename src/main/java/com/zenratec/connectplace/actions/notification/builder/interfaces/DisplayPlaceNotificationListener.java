package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;

/**
 * This interface defines the library behaviour to display asynchronously the notification
 * when the task of the notification is complete.
 */
public interface DisplayPlaceNotificationListener {

    /**
     * Display the notification.
     *
     * @param placeNotificationImage the place notification ready to be displayed
     * @return false if this one isn't displayed
     */
    boolean displayPlaceNotification(PlaceNotificationImage placeNotificationImage);

}
