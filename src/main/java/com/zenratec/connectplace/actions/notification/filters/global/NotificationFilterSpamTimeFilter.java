/*
 * Delays notifications with two independent deadlines: one set after each posted notification and
 * one set when the app moves to the background. createNewNotification allows a notification only
 * when the current time is past both deadlines. onNotificationCreated pushes the first deadline
 * out for posted notifications, and onBackground pushes the second. Both gaps and both deadlines
 * are saved to and loaded from a DataHolder, and updateParameters changes the gaps while keeping
 * the moment each running deadline was started from. A gap of -1 puts its deadline just before the
 * moment it is set, so that deadline never blocks.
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
 * You can set two lapse times to decide when the next notification is created.
 * minTimeBetweenTwoNotifications : The lapse time (in ms) before creating the next Notification.
 * minTimeBeforeCreatingNotificationWhenAppEntersInBackground : The lapse time (in ms) before creating a Notification.
 * Set minTimeBeforeCreatingNotificationWhenAppEntersInBackground or minTimeBetweenTwoNotifications to -1 to deactivate.
 */
public class NotificationFilterSpamTimeFilter implements NotificationFilter<DataHolder> {
    public static final String FILTER_NAME = "spamTimeFilter";
    public static final String PARAM_MIN_TIME_WHEN_ENTERS_IN_BG = "minTimeBeforeCreatingNotificationWhenAppEntersInBackground";
    public static final String PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS = "minTimeBetweenTwoNotifications";
    private static final String TIME_TO_CREATE_NOTIFICATION_AFTER_ENTERS_IN_BG = "com.zenratec.connectplace.actions.spamtime.timeToCreateNotificationAfterAppInBg";
    private static final String TIME_TO_CREATE_NEXT_NOTIFICATION = "com.zenratec.connectplace.actions.spamtime..timeToCreateNextNotification";
    /**
     * Clock time after which the next notification may be created; it stays 0 until a notification
     * is posted or a value is loaded.
     */
    private long timeToCreateNextNotification;
    /**
     * Clock time after which a notification may be created following the last move to the
     * background.
     */
    private long timeToCreateNotificationAfterAppInBg;
    private int minTimeBeforeCreatingNotificationWhenEntersInBg;
    private int minTimeBetweenTwoNotifications;

    /**
     * Leaves both gaps and both deadlines at 0, so nothing is delayed until parameters are loaded
     * or updated.
     */
    public NotificationFilterSpamTimeFilter() {

    }

    public NotificationFilterSpamTimeFilter(int minTimeBeforeCreatingNotificationWhenEntersInBg, int minTimeBetweenTwoNotifications) {
        this.minTimeBeforeCreatingNotificationWhenEntersInBg = minTimeBeforeCreatingNotificationWhenEntersInBg;
        this.minTimeBetweenTwoNotifications = minTimeBetweenTwoNotifications;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        long currentTime = Clock.getCurrentTime();
        // Both comparisons are strict, so a request at exactly the deadline is refused; e.g. a
        // post at time T with a 30000 ms gap refuses requests up to and including T+30000.
        boolean allowed = timeToCreateNextNotification < currentTime && timeToCreateNotificationAfterAppInBg < currentTime;
        Logger.d("NotificationFilter", "filter - %1$s - timeRemainingBetweenNotif: %2$d - timeBeforeCreatingAppInBg: %3$d", getName(), (timeToCreateNextNotification - currentTime), (timeToCreateNotificationAfterAppInBg - currentTime));
        return allowed;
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
        // Only posted notifications restart the gap; refused or unposted ones do not delay the
        // next notification.
        if (notificationPosted) {
            timeToCreateNextNotification = Clock.getCurrentTime() + minTimeBetweenTwoNotifications;
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean notificationPosted) {
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        minTimeBeforeCreatingNotificationWhenEntersInBg = dataHolder.getInt(PARAM_MIN_TIME_WHEN_ENTERS_IN_BG);
        minTimeBetweenTwoNotifications = dataHolder.getInt(PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS);

        // Deadlines default to 0 when absent, so any later current time has already passed them;
        // these keys must match the ones written by save.
        timeToCreateNotificationAfterAppInBg = dataHolder.getLong(TIME_TO_CREATE_NOTIFICATION_AFTER_ENTERS_IN_BG, 0);
        timeToCreateNextNotification = dataHolder.getLong(TIME_TO_CREATE_NEXT_NOTIFICATION, 0);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putInt(PARAM_MIN_TIME_WHEN_ENTERS_IN_BG, minTimeBeforeCreatingNotificationWhenEntersInBg);
        dataHolder.putInt(PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS, minTimeBetweenTwoNotifications);

        dataHolder.putLong(TIME_TO_CREATE_NOTIFICATION_AFTER_ENTERS_IN_BG, timeToCreateNotificationAfterAppInBg);
        dataHolder.putLong(TIME_TO_CREATE_NEXT_NOTIFICATION, timeToCreateNextNotification);
    }

    @Override
    public void onBackground() {
        // Restarted on every move to the background, e.g. a 60000 ms setting at time T blocks
        // creation until after T+60000, even if the last notification was long ago.
        timeToCreateNotificationAfterAppInBg = Clock.getCurrentTime() + minTimeBeforeCreatingNotificationWhenEntersInBg;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void reset() {
        // With zero gaps and zero deadlines, the filter allows every notification until new
        // parameters arrive.
        minTimeBeforeCreatingNotificationWhenEntersInBg = 0;
        minTimeBetweenTwoNotifications = 0;
        timeToCreateNotificationAfterAppInBg = 0;
        timeToCreateNextNotification = 0;
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
        JsonObject spamTimeParameters = (JsonObject) parameters;
        // A null or empty object changes nothing; a non-empty one is expected to hold both gap
        // keys as integers.
        if (spamTimeParameters != null && spamTimeParameters.size() > 0) {
            int oldValueMinTimeBg = minTimeBeforeCreatingNotificationWhenEntersInBg;
            int oldValueMinTimeNotifs = minTimeBetweenTwoNotifications;

            minTimeBeforeCreatingNotificationWhenEntersInBg = spamTimeParameters.get(PARAM_MIN_TIME_WHEN_ENTERS_IN_BG).getAsInt();
            minTimeBetweenTwoNotifications = spamTimeParameters.get(PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS).getAsInt();
            // Each deadline is shifted by the change in its gap, e.g. lowering a gap from 30000 to
            // 10000 ms moves a deadline of T+30000 to T+10000.
            timeToCreateNotificationAfterAppInBg = timeToCreateNotificationAfterAppInBg - oldValueMinTimeBg + minTimeBeforeCreatingNotificationWhenEntersInBg;
            timeToCreateNextNotification = timeToCreateNextNotification - oldValueMinTimeNotifs + minTimeBetweenTwoNotifications;
        }
    }

    @VisibleForTesting
    long getTimeToCreateNextNotification() {
        return timeToCreateNextNotification;
    }

    @VisibleForTesting
    long getTimeToCreateNotificationAfterAppInBg() {
        return timeToCreateNotificationAfterAppInBg;
    }

    @VisibleForTesting
    int getMinTimeBeforeCreatingNotificationWhenEntersInBg() {
        return minTimeBeforeCreatingNotificationWhenEntersInBg;
    }

    @VisibleForTesting
    int getMinTimeBetweenTwoNotifications() {
        return minTimeBetweenTwoNotifications;
    }
}
