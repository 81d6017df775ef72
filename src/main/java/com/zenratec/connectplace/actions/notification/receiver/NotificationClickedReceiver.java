/*
 * Broadcast receiver that handles the notification-clicked action. It passes the notification
 * carried in the intent to every registered PlaceResult listener, then starts the attached
 * activity intent if one is present. Listeners are held in a static list shared by all receiver
 * instances, so they keep receiving events until they are unregistered.
 */
package com.zenratec.connectplace.actions.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationClickedReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_CLICKED = "com.zenratec.connectplace.actions.notification.NOTIFICATION_CLICKED";
    private static final String TAG = "NotificationClickedReceiver";
    /**
     * Static registry read by dispatchEvent; the contains check keeps each listener in it at most
     * once.
     */
    private static List<PlaceResult> placeResultList = new ArrayList<>();

    public static void registerPlaceResult(final PlaceResult placeresult) {
        if (!placeResultList.contains(placeresult)) {
            placeResultList.add(placeresult);
        }
    }

    public static void unregisterPlaceResult(final PlaceResult placeresult) {
        placeResultList.remove(placeresult);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            final String action = intent.getAction();
            // Null or empty actions are ignored, and any action other than NOTIFICATION_CLICKED
            // does nothing.
            if ((action != null) && !action.isEmpty()) {

                Logger.d(TAG, "action: " + action);

                if (action.equals(NOTIFICATION_CLICKED)) {
                    // The notification and the activity intent are read separately, so either can
                    // be missing without affecting the other.
                    PlaceNotification placeNotification = intent.getParcelableExtra("com.zenratec.connectplace.actions.notification.notification");
                    if (placeNotification != null) {
                        Logger.d(TAG, "placeNotification: " + placeNotification.toString());
                        dispatchEvent(placeNotification);
                    }

                    Intent intenttouse = intent.getParcelableExtra("com.zenratec.connectplace.actions.intentToUse");
                    if (intenttouse != null) {
                        context.startActivity(intenttouse);
                    }

                }

            }
        }

    }


    private void dispatchEvent(final PlaceNotification placeNotification) {
        // Listeners are called in registration order.
        for (PlaceResult placeResult : placeResultList) {
            placeResult.onPlaceContentDisplayed(placeNotification);
        }
    }
}
