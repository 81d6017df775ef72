/*
 * Produces the welcome notification for entered places by pairing one stored welcome notification
 * with the first suitable place. updateParameters stores the welcome notification and forwards
 * filter settings, and until it or the test setter provides one, selection returns null.
 * selectPlaceForNotification writes the chosen place into the stored welcome notification and
 * returns that object, so the stored object changes on every successful selection.
 * proximityContentsInBackground runs this selection first and stops on an on-exit result before
 * handing the list to the inherited path.
 */
package com.zenratec.connectplace.actions.notification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.R;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceWelcomeNotification;
import com.zenratec.connectplace.actions.notification.builder.ImageNotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.updater.WelcomeNotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.List;

/**
 * {@link NotificationManager} responsible for the best enter welcome notification at a given time.
 *
 * @param <MyPlaceNotification> type of the placeNotification
 */
public final class EnterWelcomeNotificationManager<MyPlaceNotification extends PlaceNotification> extends NotificationManager<MyPlaceNotification> implements ParameterUpdater<WelcomeNotificationManagerUpdater> {

    private static final String TAG = "EnterWelcomeNotificationManager";

    private static final int NOTIFICATION_ID = 2008;

    /**
     * Returned by every successful selection; each selection overwrites the place it refers to.
     */
    private PlaceWelcomeNotification<MyPlaceNotification> placeWelcomeNotification;

    public EnterWelcomeNotificationManager(final Context context, final DataHolder dataHolder, final NotificationTask<PlaceNotification> notificationTask) {
        super(context, dataHolder, notificationTask, NOTIFICATION_ID, "com.zenratec.enterWelcomeNotification.");

        this.registerNotificationBuilder(new ImageNotificationBuilder(context, R.drawable.icon_welcome_notification_android_4, R.drawable.icon_welcome_notification));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PlaceNotification selectPlaceForNotification(@NonNull final List<MyPlaceNotification> placesFiltered) {
        // An empty list, or no welcome notification yet, means nothing to notify, so null is
        // returned before any state changes.
        if (placesFiltered.size() == 0) {
            return null;
        }
        if (placeWelcomeNotification == null) {
            return null;
        }
        PlaceNotification currentPlaceNotification = null;

        for (MyPlaceNotification placeNotification : placesFiltered) {
            // List order decides: the first place with content that is not on-exit wins, with no
            // radius comparison, unlike the enter manager.
            if (placeNotification.hasContent() && !placeNotification.getNotificationIsOnExit()) {
                currentPlaceNotification = placeNotification;
                break;
            }
        }
        // When a place is found it is written into placeWelcomeNotification just below, so the
        // returned object reflects the latest selection.
        if (currentPlaceNotification == null) {
            return null;
        }
        ((PlaceWelcomeNotification) placeWelcomeNotification).updatePlaceNotification(currentPlaceNotification);
        Logger.w(TAG, "selectPlaceForNotification : " + placeWelcomeNotification);
        return placeWelcomeNotification;

    }

    @Override
    public boolean proximityContentsInBackground(@NonNull final List<MyPlaceNotification> placeNotifications) {

        // Selection here already updates placeWelcomeNotification as a side effect before the
        // inherited path runs.
        final PlaceNotification selectedPlace = this.selectPlaceForNotification(placeNotifications);

        // The flag is read on the returned welcome notification object, not on the list entry; a
        // null selection still goes on to the inherited path.
        if (null != selectedPlace && (selectedPlace).getNotificationIsOnExit()) {
            //ignoring onExit places
            return false;
        }

        return super.proximityContentsInBackground(placeNotifications);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateParameters(@NonNull final WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater) {
        load();
        // A missing welcome notification, or one without content, keeps the previous one, so the
        // updater cannot clear it.
        if (welcomeNotificationManagerUpdater.getPlaceWelcomeNotification() != null && welcomeNotificationManagerUpdater.getPlaceWelcomeNotification().hasContent()) {
            this.placeWelcomeNotification = welcomeNotificationManagerUpdater.getPlaceWelcomeNotification();
        }
        // Unlike the enter manager, the filter chain is updated whenever a nested updater exists,
        // without checking for strategies.
        if (welcomeNotificationManagerUpdater.getNotificationManagerUpdater() != null) {
            this.getNotificationFilterChain().updateParameters(welcomeNotificationManagerUpdater.getNotificationManagerUpdater());
        }
    }

    @VisibleForTesting
    void setPlaceWelcomeNotification(final PlaceWelcomeNotification placeWelcomeNotification) {
        // Sets the welcome notification directly, skipping the content check in updateParameters.
        this.placeWelcomeNotification = placeWelcomeNotification;
    }

}
