/*
 * Chooses which entered place gets the enter notification and feeds single places into the
 * inherited background notification path. The manager is built with a fixed notification id and an
 * image builder, then configured through updateParameters, which calls load() before changing the
 * inherited filter chain. selectPlaceForNotification favours the place already pending or
 * notified, or else the smallest-radius place with content. startPushProcess sends one given place
 * down the same background path.
 */
package com.zenratec.connectplace.actions.notification;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.R;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.ImageNotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link NotificationManager} responsible for the best enter notification at a given time.
 *
 * @param <MyPlaceNotification> The type of the placeNotification
 */
public final class EnterNotificationManager<MyPlaceNotification extends PlaceNotification> extends NotificationManager<MyPlaceNotification> implements ParameterUpdater<NotificationManagerUpdater> {
    private static final String TAG = "EnterNotificationManager";
    private static final int NOTIFICATION_ID = 2009;

    public EnterNotificationManager(final Context context, final DataHolder dataHolder, final NotificationTask<PlaceNotification> notificationTask) {
        super(context, dataHolder, notificationTask, NOTIFICATION_ID, "com.zenratec.enterNotification.");

        this.registerNotificationBuilder(new ImageNotificationBuilder(context, R.drawable.icon_notification_android_4, R.drawable.icon_notification));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PlaceNotification selectPlaceForNotification(@NonNull final List<MyPlaceNotification> placesFrontWithActions) {
        PlaceNotification currentPlaceNotification = null;
        // Starts at Integer.MAX_VALUE so the first qualifying place always wins a radius
        // comparison; if no place qualifies, the method returns null.
        int currentRadius = Integer.MAX_VALUE;
        for (MyPlaceNotification placeNotification : placesFrontWithActions) {
            // On-exit places are never chosen here, whatever their radius or id.
            if (placeNotification.getNotificationIsOnExit()) {
                continue;
            }
            // choose the place which has the same place ID as the pending or notified place.
            if (placeNotification.getPlaceId().equals(getPlaceContentAsyncTaskId()) ||
                    placeNotification.getPlaceId().equals(getPlaceContentNotificationId())) {
                // Uses <= so a matching place with the same radius as the current pick replaces
                // it, and it needs no content to be chosen; e.g. if a content place at radius 50
                // was picked earlier, a later notified place at radius 50 takes its place.
                if (placeNotification.getRadius() <= currentRadius) {
                    currentRadius = placeNotification.getRadius();
                    currentPlaceNotification = placeNotification;
                }
            }

            Logger.d(TAG, "placeNotification hasContent: %b", placeNotification.hasContent());
            // Strict < means a content place only displaces a pick with a larger radius: with the
            // notified place at radius 50 picked, a content place at 30 takes over, but one at 50
            // does not.
            if (placeNotification.hasContent() && !placeNotification.getNotificationIsOnExit() && (placeNotification.getRadius() < currentRadius)) {
                currentRadius = placeNotification.getRadius();
                currentPlaceNotification = placeNotification;
            }
        }

        return currentPlaceNotification;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateParameters(@NonNull final NotificationManagerUpdater notificationManagerUpdater) {
        // load() runs first and runs even when the updater carries no strategies.
        load();
        // A null updater, or one without notification strategies, leaves the filter chain's
        // parameters as they were.
        if (notificationManagerUpdater != null && notificationManagerUpdater.isThereAnyNotificationStrategies()) {
            this.getNotificationFilterChain().updateParameters(notificationManagerUpdater);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startPushProcess(final PlaceNotification targetedNotification) {
        final ArrayList<MyPlaceNotification> myPlaceNotifications = new ArrayList();
        // The cast is unchecked because of type erasure, so a wrong runtime type is not caught at
        // this line.
        myPlaceNotifications.add((MyPlaceNotification) targetedNotification);
        // Wraps the one targeted notification in a list so it goes through the same
        // proximityContentsInBackground path as a batch of nearby places.
        proximityContentsInBackground(myPlaceNotifications);
    }
}
