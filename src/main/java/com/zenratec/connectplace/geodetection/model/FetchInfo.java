/*
 * Holds the result of one fetch as a fixed triple: a location wrapped in LocationWithContext, a
 * radius and the time of the next update, all set at construction.
 */
package com.zenratec.connectplace.geodetection.model;

import android.location.Location;

import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;

public class FetchInfo {

    private LocationWithContext location;
    private float radius;
    private long nextUpdateTime;

    /**
     * Wraps a plain Location in a new LocationWithContext and delegates, so getLocation always
     * returns the wrapped form.
     */
    public FetchInfo(Location location, float radius, long nextUpdateTime) {
        this(new LocationWithContext(location), radius, nextUpdateTime);
    }

    public FetchInfo(LocationWithContext location, float radius, long nextUpdateTime) {
        this.location = location;
        this.radius = radius;
        this.nextUpdateTime = nextUpdateTime;
    }

    public LocationWithContext getLocation() {
        return location;
    }

    public float getRadius() {
        return radius;
    }

    public long getNextUpdateTime() {
        return nextUpdateTime;
    }
}
