/*
 * Allows every creation, but guards deletion of the current notification. Deletion is refused when
 * the current notification is on-exit and the request carries no notification. It is also refused
 * when the request is for the same place id as the current notification. onNotificationCreated
 * records the id and on-exit flag for the current notification; delete, reset and onForeground
 * clear them. Only the id is persisted.
 */
package com.zenratec.connectplace.actions.notification.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

public class NotificationOnExitFilter implements NotificationFilter<DataHolder> {

    public static final String FILTER_NAME = "onExitNotification";
    public static final String CURRENT_NOTIFICATION_ID = "com.zenratec.exitFilter.currentNotificationId";
    private boolean isOnExit;
    private String currentNotificationID;

    /**
     * Default constructor for notification management
     */
    public NotificationOnExitFilter() {
        this(false);
    }

    /**
     * Default constructor for notification management
     * @param isOnExit to initialize the filter
     */
    public NotificationOnExitFilter(boolean isOnExit) {
        this.isOnExit = isOnExit;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // Tracing: with isOnExit true and a null request, shouldDelete is false and deletion is
        // refused. With isOnExit false, shouldDelete is always true.
        boolean shouldDelete = !(isOnExit && null == placeNotification);
        // With current id "A", a request for "A" gives false and deletion is refused; a request
        // for "B" gives true. A non-null notification whose place id is null throws
        // NullPointerException here when an id is stored.
        boolean differentId = null == placeNotification || null == currentNotificationID || !placeNotification.getPlaceId().equals(currentNotificationID);
        return shouldDelete && differentId;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean current) {
        // Only the current notification updates the state; other created notifications are
        // ignored.
        if(current) {
            currentNotificationID = placeNotification.getPlaceId();
            isOnExit = placeNotification.getNotificationIsOnExit();
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean current) {
        if(current) {
            isOnExit = false;
            currentNotificationID = null;
        }
    }

    @Override
    public void onForeground() {
        // Returning to the foreground clears both the id and the on-exit flag.
        reset();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void load(@NonNull DataHolder datasHolder) {
        // Only the id is restored. isOnExit keeps its in-memory value, which is false after the
        // default constructor, until the next current creation.
        currentNotificationID = datasHolder.getString(CURRENT_NOTIFICATION_ID);
    }

    @Override
    public void save(@NonNull DataHolder datasHolder) {
        datasHolder.putString(CURRENT_NOTIFICATION_ID, currentNotificationID);
        datasHolder.apply();
    }

    @Override
    public void reset() {
        isOnExit = false;
        currentNotificationID = null;
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
    }
}
