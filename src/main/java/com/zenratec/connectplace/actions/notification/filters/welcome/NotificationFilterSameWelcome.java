/*
 * Notification filter that blocks a new notification for the place whose notification is currently
 * shown. The place id is recorded when a current notification is created. It is cleared when a
 * null deletion is reported, when the app comes to the foreground, or on reset. The id is
 * persisted as a string through a DataHolder.
 */
package com.zenratec.connectplace.actions.notification.filters.welcome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

public class NotificationFilterSameWelcome implements NotificationFilter<DataHolder> {
    public static String NAME = "samePlaceFilter";
    private static final String CURRENT_ID = "com.connechings.filterSame.currentId";
    /**
     * Place id of the current notification, or null when none is tracked.
     */
    String currentId;


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // With currentId null, equals returns false, so any place passes. The notification's place
        // id must not be null, because equals is called on it.
        return !placeNotification.getPlaceId().equals(currentId);
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification displayedNotification) {
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean current) {
        if (current) {
            currentId = placeNotification.getPlaceId();
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean current) {
        // Only a null argument clears the id; deleting a specific notification keeps it.
        if (placeNotification == null) {
            currentId = null ;
        }
    }

    @Override
    public void onForeground() {
        // Coming to the foreground forgets the place, so the same place can notify again.
        currentId = null ;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void updateParameters(@NonNull Object o) {

    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        currentId = dataHolder.getString(CURRENT_ID);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putString(CURRENT_ID, currentId);
    }

    @Override
    public void reset() {
        currentId = null;
    }
}
