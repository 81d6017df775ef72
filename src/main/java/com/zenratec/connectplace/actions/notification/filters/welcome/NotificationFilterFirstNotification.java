/*
 * Notification filter that allows a new notification only after a quiet period has passed since
 * the last one was created. Each creation pushes timeToBeFirstNotification to now plus the window,
 * and createNewNotification compares the clock against it. The window defaults to 12 hours and can
 * be changed through a JSON parameter in updateParameters. Both values are persisted through a
 * DataHolder, and reset restores their defaults.
 */
package com.zenratec.connectplace.actions.notification.filters.welcome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

public class NotificationFilterFirstNotification implements NotificationFilter<DataHolder> {
    public final static String FILTER_NAME = "firstNotification";
    public static final String PARAM_TIME_TO_SAY_FIRST = "timeSinceLastNotificationToSayItsFirst";
    private static final String KEY_TIME_SINCE_LAST_NOTIFICATION = "com.zenratec.actions.firstnotification.timeSinceLastNotification";
    private static final String KEY_TIME_TO_BE_FIRST_NOTIFICATION = "com.zenratec.actions.firstnotification.timeToBeFirstNotification";
    private static final long DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST = 1000L * 60L * 60L * 12L; // 12 hours
    /**
     * Clock time after which the next notification counts as first; it is 0 until a notification
     * is created or a saved value is loaded.
     */
    private long timeToBeFirstNotification;
    /**
     * Length of the quiet window, added directly to Clock.getCurrentTime() values.
     */
    private long timeSinceLastNotificationToSayItsFirst;

    /**
     * timeToBeFirstNotification starts at 0, so the first check passes for any positive clock
     * value.
     */
    public NotificationFilterFirstNotification() {
        timeSinceLastNotificationToSayItsFirst = DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST;
    }

    public NotificationFilterFirstNotification(long timeSinceLastNotificationToSayItsFirst) {
        this.timeSinceLastNotificationToSayItsFirst = timeSinceLastNotificationToSayItsFirst;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // The clock must be strictly after the threshold: with threshold 110, clock 110 gives
        // false and 111 gives true.
        boolean res = Clock.getCurrentTime() > timeToBeFirstNotification;
        return res;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification displayedNotification) {
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean displayed) {
        // Runs for every created notification, displayed or not, and restarts the window from now.
        timeToBeFirstNotification = Clock.getCurrentTime() + timeSinceLastNotificationToSayItsFirst;
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean displayed) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * @param o : parameters contained in json format to easily deserialize with the following keys:
     *          <p>
     *          {
     *          “timeSinceLastNotificationToSayItsFirst” : 12000000000
     *          }
     */
    @Override
    public void updateParameters(@NonNull Object o) {
        JsonObject filterParameter = (JsonObject) o;
        if (filterParameter != null && filterParameter.size() > 0) {
            // A non-empty object must hold this key, because get returns null otherwise and the
            // getAsLong call throws.
            long newTimeSinceLastNotification = filterParameter.get(PARAM_TIME_TO_SAY_FIRST).getAsLong();
            // Shifts the pending threshold by the change in window, so it stays at last creation
            // plus the new window. A creation at 100 with window 10 gives 110; a new window of 30
            // gives 110 - 10 + 30 = 130. With threshold 0 the result is just the difference of the
            // two windows.
            timeToBeFirstNotification = timeToBeFirstNotification - timeSinceLastNotificationToSayItsFirst
                    + newTimeSinceLastNotification;
            timeSinceLastNotificationToSayItsFirst = newTimeSinceLastNotification;
        }
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        timeToBeFirstNotification = dataHolder.getLong(KEY_TIME_TO_BE_FIRST_NOTIFICATION, 0L);
        // Missing values fall back to 0 and to the 12-hour default.
        timeSinceLastNotificationToSayItsFirst = dataHolder.getLong(KEY_TIME_SINCE_LAST_NOTIFICATION, DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putLong(KEY_TIME_SINCE_LAST_NOTIFICATION, timeSinceLastNotificationToSayItsFirst);
        dataHolder.putLong(KEY_TIME_TO_BE_FIRST_NOTIFICATION, timeToBeFirstNotification);
    }

    @Override
    public void reset() {
        this.timeToBeFirstNotification = 0L;
        this.timeSinceLastNotificationToSayItsFirst = DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @VisibleForTesting
    long getTimeSinceLastNotificationToSayItsFirst() {
        return timeSinceLastNotificationToSayItsFirst;
    }

    @VisibleForTesting
    long getTimeToBeFirstNotification() {
        return timeToBeFirstNotification;
    }
}
