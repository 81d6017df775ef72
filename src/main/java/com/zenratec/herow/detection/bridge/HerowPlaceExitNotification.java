package com.zenratec.herow.detection.bridge;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.herow.model.sdk.HerowContent;

/**
 * Notification for leaving a place; the title and description are fixed strings that replace
 * whatever the parent constructor set.
 */
public class HerowPlaceExitNotification extends HerowPlaceNotification implements PlaceNotification {

    public HerowPlaceExitNotification(HerowContent herowContent) {
        super(herowContent);
        title = "ExitNotification title";
        description = "ExitNotification description";
    }


}
