package com.zenratec.connectplace.actions.notification.filters.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

/**
 * With this filter, a notification can be prevented from displaying if another notification with the same 'group' is waiting for interaction from the user.
 * Warning, the filter works on the order that notifications are created.
 * If no notification is waiting for interaction from the user and a new notification arrived, the notification is displayed.
 */
public class NotificationFilterSpamRegionFilter implements NotificationFilter<DataHolder> {
    public static final String FILTER_NAME = "spamRegionFilter";
    /**
     * The group of a PlaceNotification. Used to differentiate PlaceNotifications.
     * This parameter allows PlaceNotifications to be grouped in order to filtered them.
     */
    public static final String PARAM_GROUP = "group";
    private String group = "";

    public NotificationFilterSpamRegionFilter() {
    }

    public NotificationFilterSpamRegionFilter(String group) {
        this.group = group;
    }

    @VisibleForTesting
    boolean doAction(PlaceNotification placeNotification) {
        // Returns false only when the notification belongs to the remembered group; a null group
        // or notification always allows it.
        return !(placeNotification != null && group != null && group.equals(placeNotification.getGroup()));
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return doAction(placeNotification);
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        boolean allowed = doAction(placeNotification);
        if (allowed) {
            // Once the current notification may be deleted, the remembered group is dropped so the
            // next notification of any group can show.
            group = null;
        }
        return allowed;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean notificationPosted) {
        // Remembers the group of every posted notification, so later ones of that
        // group are held back.
        if (notificationPosted) {
            group = placeNotification.getGroup();
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean notificationPosted) {

    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {

    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Returning to the foreground clears the block, as the user is assumed to have seen the
        // pending notification.
        group = null;
    }

    @Override
    public void reset() {
        group = null;
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
        JsonObject spamRegionParameters = (JsonObject) parameters;
        if (spamRegionParameters != null && spamRegionParameters.size() > 0) {
            // A non-empty parameter object must contain "group"; otherwise get returns null and
            // getAsString throws.
            group = spamRegionParameters.get(PARAM_GROUP).getAsString();
        }
    }

    @VisibleForTesting
    String getGroup() {
        return group;
    }

    @VisibleForTesting
    void setGroup(String group) {
        this.group = group;
    }
}
