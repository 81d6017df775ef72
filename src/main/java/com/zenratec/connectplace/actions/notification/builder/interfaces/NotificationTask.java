package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;

/**
 * This interface is the key feature to create a notification.
 *
 * @param <MyPlaceNotification> the type of the notification to manage
 */
public interface NotificationTask<MyPlaceNotification extends PlaceNotification> {

    /**
     * Launch the task for the final implementation of this interface
     *
     * @param myPlaceNotification the place notification to display
     * @param displayPlaceNotificationListener the listener to display the notification
     */
    void launchNotificationTask(MyPlaceNotification myPlaceNotification, DisplayPlaceNotificationListener displayPlaceNotificationListener);

}
