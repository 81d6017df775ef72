/*
 * Holds fixed distances and a time used to decide when geofences must be fetched again; the renew
 * distance is derived once in the constructor rather than passed in.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class LocationProcessParameter {

    private final int radiusToFetchGeofences;
    private final int securityDistanceToRenewFetch;
    private final int distanceToRenewFetch;
    private final long timeToRenewFetch;

    public LocationProcessParameter(int radiusToFetchGeofences, int securityDistanceToRenewFetch,
                                    long timeToRenewFetch) {
        this.radiusToFetchGeofences = radiusToFetchGeofences;
        this.securityDistanceToRenewFetch = securityDistanceToRenewFetch;
        // The renew distance is the fetch radius minus the safety margin, e.g. 5000 - 1000 = 4000;
        // a margin larger than the radius gives a negative value.
        this.distanceToRenewFetch = radiusToFetchGeofences - securityDistanceToRenewFetch;
        this.timeToRenewFetch = timeToRenewFetch;
    }

    public int getDistanceToRenewFetch() {
        return distanceToRenewFetch;
    }

    public int getRadiusToFetchGeofences() {
        return radiusToFetchGeofences;
    }

    public int getSecurityDistanceToRenewFetch() {
        return securityDistanceToRenewFetch;
    }

    public long getTimeToRenewFetch() {
        return timeToRenewFetch;
    }
}
