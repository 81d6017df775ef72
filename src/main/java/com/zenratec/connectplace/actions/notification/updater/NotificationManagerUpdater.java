/*
 * Wraps the list of filter configurations for one notification manager. A null list is replaced
 * with an empty one, so callers can read it without null checks.
 */
package com.zenratec.connectplace.actions.notification.updater;

import java.util.ArrayList;
import java.util.List;

public class NotificationManagerUpdater {
    private List<NotificationFilterUpdater> listOfNotificationsFilterUpdater;

    public NotificationManagerUpdater() {
        this.listOfNotificationsFilterUpdater = new ArrayList<>();
    }

    public NotificationManagerUpdater(List<NotificationFilterUpdater> listOfNotificationsFilterUpdater) {
        if (listOfNotificationsFilterUpdater == null) {
            this.listOfNotificationsFilterUpdater = new ArrayList<>();
        } else {
            // The given list is stored by reference, so later changes to it are visible here.
            this.listOfNotificationsFilterUpdater = listOfNotificationsFilterUpdater;
        }
    }

    public List<NotificationFilterUpdater> getListOfNotificationsFilterUpdater() {
        return listOfNotificationsFilterUpdater;
    }


    public boolean isThereAnyNotificationStrategies() {
        // True when at least one filter configuration is present; never fails on a null list,
        // because the constructors rule that out.
        return this.listOfNotificationsFilterUpdater.size() > 0;
    }

    @Override
    public String toString() {
        return "NotificationManagerUpdater [ listOfNotificationsFilterUpdater=" + this.listOfNotificationsFilterUpdater + " ]";
    }

}
