/*
 * Maps the three listed Play services geofencing error codes to fixed English sentences. Any other
 * code gets a generic message that keeps the raw number.
 */
package com.zenratec.connectplace.geodetection.geofencing;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Readable text of a geofencing error code, for the log.
 */
public final class GeofenceErrorMessages {

    private GeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                // Any code not listed above ends up here, with its number kept so the log still
                // identifies it.
                return "Unknown geofence error: " + errorCode;
        }
    }
}
