/*
 * Builds Play services geofencing objects: a Geofence from a GeofenceInformation, and
 * GeofencingRequests for one or several geofences that ask for an initial enter trigger. PROVIDER
 * is the provider name set on locations that came from a geofence trigger.
 */
package com.zenratec.connectplace.geodetection.geofencing;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.GeofenceInformation;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.List;

public class GeofencingUtils {

    public static final String PROVIDER = "geofencingProvider";

    public static final int GEOFENCE_RADIUS_ADDITIONAL_BORDER = 50;

    private static final String TAG = "GeofencingUtils";

    /**
     * INITIAL_TRIGGER_ENTER makes the platform report an enter transition immediately if the
     * device is already inside the region when it is registered.
     */
    public static GeofencingRequest buildGeofenceRequest(Geofence locationGeofence) {
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(locationGeofence)
                .build();
    }

    public static GeofencingRequest buildGeofencesRequest(List<Geofence> locationGeofences) {
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(locationGeofences)
                .build();
    }

    /**
     * Returns null instead of throwing when the builder rejects the values, such as a missing
     * request id or a latitude or radius out of range, so callers must check for null. The
     * geofence never expires. getWaitingTime is used as the notification responsiveness, which the
     * builder takes in milliseconds.
     */
    public static Geofence buildGeofence(GeofenceInformation geofenceInformation) {
        Geofence geofence = null;
        try {
            geofence = new Geofence.Builder()
            .setRequestId(geofenceInformation.id())
            .setCircularRegion(
                    geofenceInformation.latitude(),
                    geofenceInformation.longitude(),
                    geofenceInformation.radius())
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setNotificationResponsiveness(geofenceInformation.getWaitingTime())
            .setTransitionTypes(geofenceInformation.getGeofenceType()).build();
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "impossible to create geofence (no parameters or out of range)", e);
        }
        return geofence;
    }

}
