package com.zenratec.connectplace.actions.notification;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.R;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.ImageNotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterChain;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.List;

/**
 * {@link NotificationManager} responsible for the best exit notification at a given time.
 *
 * @param <MyPlaceNotification> type of the placeNotification
 */
public final class ExitNotificationManager<MyPlaceNotification extends PlaceNotification> extends NotificationManager<MyPlaceNotification> implements ParameterUpdater<NotificationManagerUpdater> {

    private static final String TAG = "ExitNotificationManager";
    /**
     * Same id as the enter manager, so an exit notification takes the slot of an enter
     * notification and the reverse.
     */
    private static final int NOTIFICATION_ID = 2009;

    /**
     * Remembers the first exit place with content until it has been notified; it is cleared only
     * after a successful push.
     */
    private MyPlaceNotification lastPlaceNotification;
    private NotificationFilterChain notificationFilterChain;

    public ExitNotificationManager(final Context context, final DataHolder dataHolder, final NotificationTask<PlaceNotification> notificationTask) {
        super(context, dataHolder, notificationTask, NOTIFICATION_ID, "com.zenratec.exitNotification.");

        this.registerNotificationBuilder(new ImageNotificationBuilder(context, R.drawable.icon_notification_android_4, R.drawable.icon_notification));
        // Keeps a reference to the chain obtained from the base class so updateParameters writes
        // to the same chain.
        this.notificationFilterChain = this.getNotificationFilterChain();
    }

    /**
     * Call this before proximityContentsInBackground so lastPlaceNotification is current when
     * selection runs.
     */
    public void updatePlaceForNotifications(@NonNull final List<MyPlaceNotification> placesFrontWithActions) {

        // Leaves lastPlaceNotification unchanged when the list has no exit place with content, so
        // an earlier place can still be notified.
        this.findClosestPlaceNotification(placesFrontWithActions);

        // cancel the displayed notification when it belongs to the last exit place
        if (null != this.lastPlaceNotification && this.lastPlaceNotification.getPlaceId().equals(this.getPlaceContentNotificationId())) {
            // Cancels when the shown notification matches the remembered exit place's id, so the
            // exit notification can be posted in its place.
            this.cancelNotification();
        }
    }

    /**
     * Find the first exit place notification with content.
     *
     * @param placesFrontWithActions Value is not null
     */
    private void findClosestPlaceNotification(final List<MyPlaceNotification> placesFrontWithActions) {
        // Takes the first match in list order; despite the method name, radius is not compared.
        for (MyPlaceNotification placeNotification : placesFrontWithActions) {
            if (placeNotification.hasContent() && placeNotification.getNotificationIsOnExit()) {
                this.lastPlaceNotification = placeNotification;
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PlaceNotification selectPlaceForNotification(@NonNull final List<MyPlaceNotification> placesFrontWithActions) {
        // Notify the last exit place when the list is empty
        // or when the last place is no longer in the list.

        if (placesFrontWithActions.size() == 0) {
            // May be null when no exit place was recorded, which means nothing is notified.
            return this.lastPlaceNotification;
        }

        // The exit notification fires only once the remembered place has left the list; while it
        // is still in range, null is returned.
        if (this.lastPlaceNotification != null && !isPreviousPlaceGroupIdPresent(placesFrontWithActions)) {
            return this.lastPlaceNotification;
        }

        return null;
    }

    @Override
    public boolean proximityContentsInBackground(@NonNull final List<MyPlaceNotification> proximityList) {
        final boolean hasBeenNotified = super.proximityContentsInBackground(proximityList);
        if (hasBeenNotified) {
            // Clearing after a successful notify stops the same exit from being pushed again on
            // later scans.
            this.lastPlaceNotification = null;
        }
        return hasBeenNotified;
    }

    /**
     * @param placesFrontWithActions places that needs to be checked
     * @return true if the last place's id is present in the places with action list, false otherwise.
     */
    private boolean isPreviousPlaceGroupIdPresent(final List<MyPlaceNotification> placesFrontWithActions) {

        //    Check if there's a place in the list whose id is the same as the last place given.

        for (MyPlaceNotification placeNotification : placesFrontWithActions) {
            // Compares place ids, not group ids; callers must have checked that
            // lastPlaceNotification is not null.
            if (placeNotification.getPlaceId().equals(lastPlaceNotification.getPlaceId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateParameters(@NonNull final NotificationManagerUpdater notificationManagerUpdater) {
        // Reloads state before applying strategies; an updater with no strategies leaves the
        // filter chain unchanged.
        load();
        if (notificationManagerUpdater != null && notificationManagerUpdater.isThereAnyNotificationStrategies()) {
            this.notificationFilterChain.updateParameters(notificationManagerUpdater);
        }
    }
}
