/*
 * Decides whether the previously shown notification may be removed when a new one arrives, and
 * never blocks new notifications. While accumulation is on, a posted notification that is on-exit
 * or persistent makes the next deleteCurrentNotification answer false, so that notification stays
 * visible. Any other posted notification allows deletion again. That flag is kept in a DataHolder
 * through load and save. The accumulation switch comes from the constructor, setAccumulateNotifs
 * or updateParameters.
 */
package com.zenratec.connectplace.actions.notification.filters.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

public class NotificationFilterCumul implements NotificationFilter<DataHolder> {
    public static final String FILTER_NAME = "cumulNotification";
    public static final String CAN_DELETE_PREVIOUS = "com.zenratec.cumulFilter.canDelete.Previous";
    private boolean canDeletePrevious = true;
    private boolean accumulateNotifs;

    public NotificationFilterCumul(boolean accumulateNotifs) {
        this.accumulateNotifs = accumulateNotifs;
    }

    public NotificationFilterCumul() {
        this(false);
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // Always true while accumulation is off; otherwise it follows the last posted
        // notification, e.g. with accumulateNotifs true and a persistent notification posted last,
        // the answer is false.
        return !accumulateNotifs || canDeletePrevious;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean notificationPosted) {
        // Unposted notifications leave the flag as it was, so only a notification that was
        // actually posted decides.
        if (notificationPosted) {
            canDeletePrevious = !(placeNotification.getNotificationIsOnExit() || placeNotification.getNotificationIsPersistent());
            Logger.d("NotificationFilter", "update canDeletePrevious: %s", canDeletePrevious);
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean notificationPosted) {

    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        // With no stored value, the default true allows deletion, matching the field's initial
        // value.
        canDeletePrevious = dataHolder.getBoolean(CAN_DELETE_PREVIOUS, true);
        Logger.d("NotificationFilter", "load canDeletePrevious: %s", canDeletePrevious);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putBoolean(CAN_DELETE_PREVIOUS, canDeletePrevious);
        dataHolder.apply();
        Logger.d("NotificationFilter", "save canDeletePrevious: %s", canDeletePrevious);
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void reset() {
        // Only the accumulation switch is cleared; canDeletePrevious keeps its value, but deletion
        // is allowed anyway once accumulation is off.
        accumulateNotifs = false;
    }

    @VisibleForTesting
    boolean accumulateNotifs() {
        return accumulateNotifs;
    }

    public void setAccumulateNotifs(boolean accumulateNotifs) {
        this.accumulateNotifs = accumulateNotifs;
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
        JsonObject cumulParameters = (JsonObject) parameters;
        // A null or empty object keeps the current setting; a non-empty one is expected to hold an
        // accumulateNotifs boolean.
        if (cumulParameters != null && cumulParameters.size() > 0) {
            accumulateNotifs = cumulParameters.get("accumulateNotifs").getAsBoolean();
        }
    }
}
