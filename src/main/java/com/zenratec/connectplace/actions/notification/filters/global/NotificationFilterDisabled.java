/*
 * Blocks the creation of every notification while its disabled flag is set and lets them all
 * through otherwise; it never prevents deleting the current notification. The flag comes from the
 * constructors, setDisabled or updateParameters, and reset turns it off. Nothing is stored in the
 * holder, so load and save do nothing, and the holder may be any GenericHolder.
 */
package com.zenratec.connectplace.actions.notification.filters.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.dataholder.GenericHolder;
import com.google.gson.JsonObject;

/**
 * Filter which disables notifications.
 */
public class NotificationFilterDisabled<Holder extends GenericHolder> implements NotificationFilter<Holder> {
    public static final String FILTER_NAME = "disableNotification";
    /**
     * Starts true, so the no-argument constructor gives a filter that refuses every new
     * notification until it is reset or reconfigured.
     */
    private boolean isDisabled = true;


    public NotificationFilterDisabled() {

    }

    public NotificationFilterDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return !isDisabled;
    }

    @Override
    public void reset() {
        // Clears the flag, so after a reset the filter allows all notifications.
        isDisabled = false;
    }

    @VisibleForTesting
    boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
        JsonObject disabledParameters = (JsonObject) parameters;
        // A null or empty object leaves the flag unchanged; a non-empty one is expected to carry
        // an isDisabled boolean.
        if (disabledParameters != null && disabledParameters.size() > 0) {
            isDisabled = disabledParameters.get("isDisabled").getAsBoolean();
        }
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean notificationPosted) {

    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean notificationPosted) {

    }

    @Override
    public void load(@NonNull Holder holder) {

    }

    @Override
    public void save(@NonNull Holder holder) {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

}
