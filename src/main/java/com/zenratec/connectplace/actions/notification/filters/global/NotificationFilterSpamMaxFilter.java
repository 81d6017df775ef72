/*
 * Caps how many notifications may be posted within a time window. createNewNotification compares a
 * counter with the maximum, and onNotificationCreated raises the counter for each posted
 * notification. Both first call testIfResetNeeded, which zeroes the counter and starts a new
 * window once the window end has passed. The counter and window end are written by save and read
 * back by load, and updateParameters can change the limit and window length while keeping the
 * current window's start. A maximum of -1 removes the limit, and a window length of -1 stops the
 * counter from ever resetting.
 */
package com.zenratec.connectplace.actions.notification.filters.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

/**
 * Will limit the number of notifications having been sent during a time interval.
 * maxNumberNotifications : Maximum number of Notifications allowed in a given time interval.
 * inLapseTime : The lapse time (in ms) after that the counters are reset.
 * Set maxNumberNotifications to -1 to deactivate the limit; with inLapseTime set to -1 the counter is never reset.
 */
public class NotificationFilterSpamMaxFilter implements NotificationFilter<DataHolder> {
    public static final String FILTER_NAME = "spamMaxFilter";
    /**
     * Maximum number of Notifications allowed in a given time interval.
     */
    public static final String PARAM_MAX_NUMBER_NOTIFICATION = "maxNumberNotifications";
    /**
     * The lapse time (in ms) after that the counters are reset.
     */
    public static final String PARAM_IN_LAPSE_TIME = "inLapseTime";
    private static final String DATA_NEXT_TIME = "com.zenratec.connectplace.actions.spammax.nextTime";
    private static final String DATA_COUNT_NOTIFICATIONS = "com.zenratec.connectplace.actions.spammax.coutNotif";
    private final int DEFAULT_MAX_NUMBER_NOTIFICATIONS = 3;
    private final int DEFAULT_IN_LAPSE_TIME = 60 * 60 * 1000;
    private int maxNumberNotifications;
    private long inLapseTime;
    /**
     * Number of posted notifications counted in the current window.
     */
    private int countNotifications;
    /**
     * Clock time at which the current window ends; once it has passed, the next check starts a
     * fresh window.
     */
    private long nextTime;

    public NotificationFilterSpamMaxFilter() {
        maxNumberNotifications = DEFAULT_MAX_NUMBER_NOTIFICATIONS;
        inLapseTime = DEFAULT_IN_LAPSE_TIME;
        // The first window starts at construction, e.g. with the defaults it ends one hour
        // (3600000 ms) from now.
        nextTime = Clock.getCurrentTime() + inLapseTime;
    }

    public NotificationFilterSpamMaxFilter(int maxNumberNotifications, long inLapseTime) {
        this.inLapseTime = inLapseTime;
        this.maxNumberNotifications = maxNumberNotifications;
        nextTime = Clock.getCurrentTime() + inLapseTime;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        testIfResetNeeded();
        // Example with the defaults: three posted notifications make countNotifications 3, so a
        // fourth request is refused until the window ends; a maximum of -1 lets everything
        // through.
        final boolean allowed = maxNumberNotifications == -1 || countNotifications < maxNumberNotifications;
        Logger.d("NotificationFilter", "filter - %1$s - countNotif: %2$d - maxNumber: %3$d", getName(), countNotifications, maxNumberNotifications);

        return allowed;
    }

    @VisibleForTesting
    protected void testIfResetNeeded() {
        Logger.d("NotificationFilter", "filter - %1$s - time remaining: %2$d", getName(), nextTime - Clock.getCurrentTime());

        // A zero counter also restarts the window, so while nothing is counted the end keeps
        // moving to now plus inLapseTime and the window starts with the first post. With
        // inLapseTime -1 nothing is ever reset, so once the maximum is reached, requests stay
        // refused.
        if (inLapseTime != -1 && (nextTime < Clock.getCurrentTime() || countNotifications == 0)) {
            countNotifications = 0;
            nextTime = Clock.getCurrentTime() + inLapseTime;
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
        // Resetting before counting makes a post after the window end count as the first of the
        // new window, not the last of the old one.
        testIfResetNeeded();
        if (notificationPosted) {
            countNotifications++;
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean notificationPosted) {
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        maxNumberNotifications = dataHolder.getInt(PARAM_MAX_NUMBER_NOTIFICATION);
        inLapseTime = dataHolder.getLong(PARAM_IN_LAPSE_TIME);
        // Missing stored state gives a window end of 0 and a zero counter, so the next check opens
        // a fresh window.
        nextTime = dataHolder.getLong(DATA_NEXT_TIME, 0);
        countNotifications = dataHolder.getInt(DATA_COUNT_NOTIFICATIONS, 0);

    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putLong(PARAM_IN_LAPSE_TIME, inLapseTime);
        dataHolder.putLong(DATA_NEXT_TIME, nextTime);
        dataHolder.putInt(DATA_COUNT_NOTIFICATIONS, countNotifications);

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void reset() {
        // Restores the defaults and opens a new, empty window starting now.
        maxNumberNotifications = DEFAULT_MAX_NUMBER_NOTIFICATIONS;
        inLapseTime = DEFAULT_IN_LAPSE_TIME;
        nextTime = Clock.getCurrentTime() + inLapseTime;
        countNotifications = 0;
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
        JsonObject spamMaxParameters = (JsonObject) parameters;
        if (spamMaxParameters != null && spamMaxParameters.size() > 0) {
            int oldValue = (int) inLapseTime;
            if (spamMaxParameters.get(PARAM_IN_LAPSE_TIME) != null) {
                inLapseTime = spamMaxParameters.get(PARAM_IN_LAPSE_TIME).getAsLong();
            }
            // Keeps the window's start fixed while changing its length, e.g. going from 3600000 to
            // 600000 ms moves nextTime 3000000 ms earlier; when no new lapse time is given, the
            // shift is zero.
            nextTime = nextTime - oldValue + inLapseTime;
            if (spamMaxParameters.get(PARAM_MAX_NUMBER_NOTIFICATION) != null) {
                maxNumberNotifications = spamMaxParameters.get(PARAM_MAX_NUMBER_NOTIFICATION).getAsInt();
            }
        }
    }

    @VisibleForTesting
    long getInLapseTime() {
        return inLapseTime;
    }

    @VisibleForTesting
    int getMaxNumberNotifications() {
        return maxNumberNotifications;
    }

    @VisibleForTesting
    int getCountNotifications() {
        return countNotifications;
    }

    @VisibleForTesting
    void setCountNotifications(int countNotifications) {
        this.countNotifications = countNotifications;
    }

    @VisibleForTesting
    long getNextTime() {
        return nextTime;
    }
}
