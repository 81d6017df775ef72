package com.zenratec.connectplace.actions.notification.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.dataholder.GenericHolder;

/**
 * A notification filter votes on creating and deleting notifications, is told of what happened,
 * and can persist its state in a holder.
 */
public interface NotificationFilter<Holder extends GenericHolder> extends ParameterUpdater<Object>, Reset {

    /**
     * Shared log tag; implementing classes that log with TAG use this value unless they declare
     * their own.
     */
    String TAG = NotificationFilter.class.getSimpleName();

    /**
     * Gets the filter name
     *
     * @return the filter name
     */
    String getName();

    /**
     * Ask if the notification must be created
     *
     * @param placeNotification is the request
     * @return the result
     */
    boolean createNewNotification(@NonNull PlaceNotification placeNotification);

    /**
     * Asl if the current notification must be deleted
     *
     * @param placeNotification is the request
     * @return the result
     */
    boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification);

    /**
     * Inform the filter that a new notification has been created
     *
     * @param placeNotification is the request
     */
    void onNotificationCreated(@NonNull PlaceNotification placeNotification,
                               boolean current);

    /**
     * Inform the filter that a a notification has been deleted
     *
     * @param placeNotification is the request
     */
    void onNotificationDeleted(@Nullable PlaceNotification placeNotification,
                               boolean current);

    /**
     * Inform the filter that the app is in the foreground
     */
    void onForeground();

    /**
     * Inform the filter that the app is in background
     */
    void onBackground();

    /**
     * Load the filter from the holder (from sharedPreference or from TestHolder)
     *
     * @param datasHolder the holder
     */
    void load(@NonNull Holder datasHolder);

    /**
     * Save the current state of the filter in the holder
     *
     * @param datasHolder the holder
     */
    void save(@NonNull Holder datasHolder);
}
