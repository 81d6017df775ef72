package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;

/**
 * This interface defines the library behaviour to display asynchronously the image downloaded but after the
 * {@link com.zenratec.connectplace.actions.notification.builder.AsyncTaskDownloadPlaceNotificationImage}.
 */
public interface DownloadResultListener {

    /**
     * Applies actions for updating the place notification that will be displayed to the user.
     *
     * @param placeNotificationImage the place notification ready to be displayed
     */
    void onDownloadResult(PlaceNotificationImage placeNotificationImage);

}
