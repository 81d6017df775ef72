/*
 * Holds the 'geodetection' configuration, made of the location scanning flags and the geofence
 * settings. Both scan getters return false when geolocation is absent, so a configuration without
 * it disables scanning in both states. The geofence is returned as is.
 */
package com.zenratec.herow.detection.model.setup;

public class GeodetectionSdkSetup {

    private GeoLocationSetup geolocation;
    private GeofenceSetup geofence;

    public GeodetectionSdkSetup(GeoLocationSetup geolocation, GeofenceSetup geofence) {
        this.geolocation = geolocation;
        this.geofence = geofence;
    }

    public boolean canScanInForeground() {
        if (geolocation == null) {
            return false;
        } else {
            return geolocation.canScanInForeground();
        }
    }

    public boolean canScanInBackground() {
        if (geolocation == null) {
            return false;
        } else {
            return geolocation.canScanInBackground();
        }
    }

    public GeofenceSetup getGeofence(){
        return geofence;
    }
}
