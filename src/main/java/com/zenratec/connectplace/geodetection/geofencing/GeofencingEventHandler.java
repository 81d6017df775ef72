/*
 * Turns a geofence broadcast Intent into a GeofencingEvent and logs and drops it when it carries
 * an error code or has no triggering location. Otherwise it hands the event to
 * GeofencingEventNotificationTask.
 */
package com.zenratec.connectplace.geodetection.geofencing;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zenratec.connectplace.common.utils.Logger;
import com.google.android.gms.location.GeofencingEvent;

public class GeofencingEventHandler {

    private static final String TAG = "GeofencingEventHandler";

    public static void saveGeofencingEvent(Context context, Intent intent) {
        Logger.d(TAG, "saveGeofencingEvent: " );
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(context, geofencingEvent.getErrorCode());
            Logger.e(TAG, "Geofence error: " + errorMessage);
            return;
        }
        Location geofencingLocation = geofencingEvent.getTriggeringLocation();

        // This check is needed because GeofencingEventNotificationTask builds its LocationResult
        // by calling setProvider on this location, which would throw on null.
        if (geofencingLocation == null) {
            Logger.e(TAG, "geofencingEvent.getTriggeringLocation() == null");
            return;
        }
        GeofencingEventNotificationTask.notifyLocationCallbacks(geofencingEvent);
    }

}
