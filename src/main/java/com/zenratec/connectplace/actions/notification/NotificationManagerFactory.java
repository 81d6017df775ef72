/*
 * Holds one shared registry of notification managers, keyed by each manager's runtime simple class
 * name. initInstance must run before getInstance, which otherwise throws.
 */
package com.zenratec.connectplace.actions.notification;

import java.util.HashMap;
import java.util.Map;

public final class NotificationManagerFactory {

    private static NotificationManagerFactory notificationManagerInstance;

    private final Map<String, NotificationManager> notificationManagers;

    private NotificationManagerFactory() {
        notificationManagers = new HashMap<>();
    }

    /**
     * Repeat calls return the existing instance, so managers already registered are kept.
     */
    public static NotificationManagerFactory initInstance() {
        if (notificationManagerInstance == null) {
            notificationManagerInstance = new NotificationManagerFactory();
        }
        return notificationManagerInstance;
    }

    public static NotificationManagerFactory getInstance() {
        if (notificationManagerInstance == null) {
            throw new IllegalAccessError("You must initialize the NotificationManagerFactory before calling the getInstance() method");
        }
        return notificationManagerInstance;
    }

    public void addNotificationManager(NotificationManager notificationManager) {
        // Adding a second manager of the same class replaces the first; lookups must pass that
        // simple name, and unknown names give null.
        notificationManagers.put(notificationManager.getClass().getSimpleName(), notificationManager);
    }

    public NotificationManager getNotificationManager(String identifier) {
        return notificationManagers.get(identifier);
    }
}
