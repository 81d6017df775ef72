/*
 * Tracks the place id of the current notification so the same place is not notified twice in a
 * row. It also keeps a persistent notification from being removed by a deletion request that
 * carries no notification. createNewNotification refuses when the new place id equals the stored
 * one, and records the new notification's persistence flag first. onNotificationCreated sets the
 * stored id; delete, reset and onForeground clear it. The id is saved and loaded under
 * CURRENT_NOTIFICATION_ID, but the persistence flag is not.
 */
package com.zenratec.connectplace.actions.notification.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

public class NotificationPersistenceFilter implements NotificationFilter<DataHolder> {

    public static final String FILTER_NAME = "persistenceNotification";
    public static final String CURRENT_NOTIFICATION_ID = "com.zenratec.persitenceFilter.currentNotificationId";
    private boolean isPersistent;

    private String currentNotificationID;

    /**
     * Default constructor for notification management
     */
    public NotificationPersistenceFilter() {
        this(false);
    }

    public NotificationPersistenceFilter(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }

    public String getName() {
        return FILTER_NAME;
    }

    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // The flag is overwritten on every call, even when this filter or a later one in a chain
        // refuses the creation.
        isPersistent = placeNotification.getNotificationIsPersistent();
        String newId = placeNotification.getPlaceId();

        boolean createRequest = true;
        Logger.d(TAG, "create currentNotificationId: %s", currentNotificationID);
        // A null id on either side allows creation. With stored id "A", a new "A" is refused and a
        // new "B" is allowed.
        if (null != newId && null != currentNotificationID ) {
            if (currentNotificationID.equals(newId)) {
                Logger.d(TAG, "Same place than the previous one - can't create notification");
                createRequest = false;
            }
        }

        return createRequest;
    }

    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // Tracing: with isPersistent true and a null request, shouldDelete is false and deletion
        // is refused.
        boolean shouldDelete = !(isPersistent && null == placeNotification);

        Logger.d(TAG, "delete currentNotificationId: %s", currentNotificationID);
        // With stored id "A", a request for "A" gives false and deletion is refused. A non-null
        // request whose place id is null throws NullPointerException when an id is stored.
        boolean differentId = null == placeNotification || null == currentNotificationID || !placeNotification.getPlaceId().equals(currentNotificationID);

        boolean success = shouldDelete && differentId;

        Logger.d(TAG, "deleteCurrentNotification " +
                        "(shouldDelete: %s / differentId: %s) = success : %s, because of : %s, for the following PlaceNotification: %s",
                shouldDelete, differentId, success, getName(), placeNotification);
        return success;
    }

    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean current) {
        if (current) {
            currentNotificationID = placeNotification.getPlaceId();
            Logger.d(TAG, "update currentNotificationId: %s", currentNotificationID);
        }
    }

    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean current) {
        // Unlike the on-exit filter, a null notification also clears the stored id, even when it
        // is not marked current.
        if (null == placeNotification || current) {
            currentNotificationID = null;
            Logger.d(TAG, "reset currentNotificationId");
        }
    }

    public void onForeground() {
        reset();

    }

    public void onBackground() {

    }

    public void updateParameters(@NonNull Object parameters) {
    }

    public void load(@NonNull DataHolder datasHolder) {
        // Only the id is restored. isPersistent keeps its in-memory value until the next
        // createNewNotification sets it.
        currentNotificationID = datasHolder.getString(CURRENT_NOTIFICATION_ID);
        Logger.d(TAG, "load currentNotificationId: %s", currentNotificationID);
    }

    public void save(@NonNull DataHolder datasHolder) {
        datasHolder.putString(CURRENT_NOTIFICATION_ID, currentNotificationID);
        datasHolder.apply();
        Logger.d(TAG, "save currentNotificationId: %s", currentNotificationID);
    }

    public void reset() {
        isPersistent = false;
        currentNotificationID = null;
    }

    @VisibleForTesting
    boolean isPersistent() {
        return isPersistent;
    }

    /**
     * The next createNewNotification call overwrites whatever value is set here.
     */
    public void setIsPersistent(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }

}
