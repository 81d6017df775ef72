/*
 * Notification filter that keeps a displayed welcome notification on screen for a minimum time.
 * When a current notification is created it records a deadline, and deletion is refused until the
 * clock reaches it. New notifications are never blocked, and the deadline is persisted through a
 * DataHolder by load and save.
 */
package com.zenratec.connectplace.actions.notification.filters.welcome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceWelcomeNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

public class NotificationFilterDeleteWelcome implements NotificationFilter<DataHolder> {

    public static final String FILTER_NAME = "deleteWelcome";
    private static final String KEY_DELETE_TIME = "com.zenratec.actions.filters.deleteWelcome.deleteTime";
    /**
     * Clock time before which the current notification must not be deleted; 0 means no deadline,
     * so deletion is allowed at once.
     */
    private long deleteTime;

    public NotificationFilterDeleteWelcome() {
        deleteTime = 0;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification displayedNotification) {
        if (displayedNotification == null) return true;
        // Deletion is allowed once the clock is at or past the deadline, e.g. deadline 6000 and
        // clock 6000 gives true.
        return deleteTime <= Clock.getCurrentTime();
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean current) {
        if (current) {
            // Only current notifications set the deadline. The cast requires a
            // PlaceWelcomeNotification and throws ClassCastException for any other type. Clock
            // 1000 plus minimum display 5000 gives a deadline of 6000.
            deleteTime = Clock.getCurrentTime() + ((PlaceWelcomeNotification) placeNotification).getMinDisplayTime();
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean current) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void updateParameters(@NonNull Object o) {
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        // A missing key defaults to 0, meaning no deadline.
        deleteTime = dataHolder.getLong(KEY_DELETE_TIME, 0);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putLong(KEY_DELETE_TIME, deleteTime);
    }

    @Override
    public void reset() {
        deleteTime = 0;
    }

    @VisibleForTesting
    long getDeleteTime() {
        return deleteTime;
    }
}
