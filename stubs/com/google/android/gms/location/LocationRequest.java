// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here. Holds what a request asks for.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000;
    private long fastestInterval = 600000;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private int numUpdates = Integer.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Only the interval changes here; Play services also resets a fastest interval that was never
     * set to a sixth of the new value, and rejects negative values.
     */
    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval;
    }

    int getNumUpdates() {
        return numUpdates;
    }

    @Override
    public String toString() {
        return "LocationRequest{interval=" + interval + ", fastest=" + fastestInterval + ", priority=" + priority + ", numUpdates=" + numUpdates + '}';
    }
}
