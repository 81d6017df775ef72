/*
 * Holds the settings that decide how entry and welcome notifications are managed. These are two
 * active flags, whether both kinds may show, whether notifications may accumulate, and a filter
 * configuration for each kind. The class carries data only. Every flag except displayBoth is fixed
 * at construction, and the two updater references can be replaced through setters.
 */
package com.zenratec.connectplace.actions.notification.updater;

public class EnterGlobalNotificationManagerUpdater {

    private boolean isEnterNotificationActive;
    private boolean isWelcomeNotificationActive;
    /**
     * Indicate if both notification should be displayed, default is false if not set
     */
    private boolean displayBoth;
    /**
     * Indicate if multiple notifications can be displayed in a row, default is false if not set
     */
    private boolean accumulateNotifs;
    /**
     * Welcome notification together with its filter configuration; nothing here checks it for
     * null.
     */
    private WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater;
    /**
     * Filter configuration kept separately from the welcome one; it is not checked for null
     * either.
     */
    private NotificationManagerUpdater notificationManagerUpdater;

    public EnterGlobalNotificationManagerUpdater(boolean isEnterNotificationActive,
                                                 boolean isWelcomeNotificationActive,
                                                 boolean displayBoth,
                                                 boolean accumulateNotifs,
                                                 WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater,
                                                 NotificationManagerUpdater notificationManagerUpdater) {
        this.isEnterNotificationActive = isEnterNotificationActive;
        this.isWelcomeNotificationActive = isWelcomeNotificationActive;
        this.displayBoth = displayBoth;
        this.accumulateNotifs = accumulateNotifs;
        this.welcomeNotificationManagerUpdater = welcomeNotificationManagerUpdater;
        this.notificationManagerUpdater = notificationManagerUpdater;

    }

    public boolean isEnterNotificationActive() {
        return isEnterNotificationActive;
    }

    public boolean accumulateNotifs() {
        return accumulateNotifs;
    }

    public boolean isWelcomeNotificationActive() {
        return isWelcomeNotificationActive;
    }

    public boolean displayBoth() {
        return displayBoth;
    }

    /**
     * displayBoth is the only flag that can change after construction.
     */
    public void setDisplayBoth(boolean displayBoth) {
        this.displayBoth = displayBoth;
    }

    public NotificationManagerUpdater getNotificationManagerUpdater() {
        return notificationManagerUpdater;
    }

    public void setNotificationManagerUpdater(NotificationManagerUpdater notificationManagerUpdater) {
        this.notificationManagerUpdater = notificationManagerUpdater;
    }

    public WelcomeNotificationManagerUpdater getWelcomeNotificationManagerUpdater() {
        return welcomeNotificationManagerUpdater;
    }

    public void setWelcomeNotificationManagerUpdater(WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater) {
        this.welcomeNotificationManagerUpdater = welcomeNotificationManagerUpdater;
    }
}
