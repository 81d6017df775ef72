/*
 * Pairs a welcome notification with an optional filter configuration.
 */
package com.zenratec.connectplace.actions.notification.updater;

import com.zenratec.connectplace.actions.model.notification.PlaceWelcomeNotification;

public class WelcomeNotificationManagerUpdater {

    private PlaceWelcomeNotification placeWelcomeNotification;
    private NotificationManagerUpdater notificationManagerUpdater;


    /**
     * This constructor leaves notificationManagerUpdater null, so getNotificationManagerUpdater
     * returns null for such instances.
     */
    public WelcomeNotificationManagerUpdater(PlaceWelcomeNotification placeWelcomeNotification) {
        this.placeWelcomeNotification = placeWelcomeNotification;
    }

    public WelcomeNotificationManagerUpdater(PlaceWelcomeNotification placeWelcomeNotification, NotificationManagerUpdater notificationManagerUpdater) {
        this.placeWelcomeNotification = placeWelcomeNotification;
        this.notificationManagerUpdater = notificationManagerUpdater;
    }

    public PlaceWelcomeNotification getPlaceWelcomeNotification() {
        return placeWelcomeNotification;
    }

    public NotificationManagerUpdater getNotificationManagerUpdater() {
        return notificationManagerUpdater;
    }

}
