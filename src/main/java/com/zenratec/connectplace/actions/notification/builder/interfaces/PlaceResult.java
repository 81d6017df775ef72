package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.PlaceInformation;

/**
 * This interface allows the notification library to communicate with
 * the container {@link com.zenratec.connectplace.actions.notification.PlaceActionNotification}
 */
public interface PlaceResult {

    /**
     * Apply actions for displaying the notification
     *
     * @param placeInformation the place information to display on the notification
     */
    void onPlaceContentDisplayed(PlaceInformation placeInformation);

}
