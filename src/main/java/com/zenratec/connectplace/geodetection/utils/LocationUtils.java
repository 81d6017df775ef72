/*
 * Converts between the library's location models and android.location.Location, compares positions
 * and projects a point a given distance along a bearing. equals and samePosition compare with the
 * tiny EPSILON tolerance, while isBetterLocation uses exact equality, so the two can disagree on
 * values that differ only by rounding.
 */
package com.zenratec.connectplace.geodetection.utils;

import android.location.Location;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.geodetection.model.here.positioning.PositioningLocation;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
    private static final String TAG = "LocationUtils";
    /**
     * Radius of the sphere, in metres, used to turn a distance into an angle.
     */
    private static final double EARTH_EQUATORIAL_RADIUS = 6378137.0;

    /**
     * Always treat de default zero as an insignificant difference
     */
    public static final double EPSILON = Math.max(Double.MIN_VALUE, Math.max(Math.abs(Math.E - Math.exp(1.0)), Math.abs(Math.PI - Math.acos(-1.0))));

    /**
     * Avoid float approximation
     *
     * @param a
     * @param b
     * @return a approx equal b
     */
    public static boolean equals(double a, double b) {
        // EPSILON is the larger of Double.MIN_VALUE and the rounding gaps between Math.E and
        // exp(1) and between Math.PI and acos(-1), so only near-identical values count as equal.
        // NaN never compares equal, even to itself.
        return Math.abs(a - b) <= EPSILON;
    }

    public static Location locationWithContextToLocation(LocationWithContext locationWithContext) {
        // Only provider, latitude and longitude are copied; accuracy, time and every other field
        // keep Location defaults.
        Location location = new Location(locationWithContext.getProvider());
        location.setLatitude(locationWithContext.lat());
        location.setLongitude(locationWithContext.lng());
        return location;
    }

    public static LocationResult buildLocationResult(String provider, PositioningLocation positioningLocation) {
        return locationWithContextToLocationResult(new LocationWithContext(provider, positioningLocation.lat(), positioningLocation.lng()));
    }

    public static LocationResult locationWithContextToLocationResult(LocationWithContext locationWithContext) {
        // The result wraps a single Location, used both as the last location and as the only list
        // entry.
        Location location = locationWithContext.convertToNativeLocation();
        List<Location> locations = new ArrayList<>();
        locations.add(location);
        return new LocationResult(location, locations);
    }

    public static Location computeLocationForGivenDegree(@NonNull Location location, int precision, double bearing) {
        // x is the angular distance in radians, so 6378 m gives 0.001 rad. From latitude 0 with
        // bearing 0, newWidth becomes asin(sin 0.001) = 0.001 rad, about 0.057 degrees north, and
        // the longitude shift is atan2(0, ...) = 0.
        double x = precision / EARTH_EQUATORIAL_RADIUS;
        double width = degreesToRadians(location.getLatitude());
        double lengh = degreesToRadians(location.getLongitude());
        double newWidth = Math.asin(Math.sin(width) * Math.cos(x) + Math.cos(width) * Math.sin(x) * Math.cos(degreesToRadians(bearing)));
        lengh += Math.atan2(Math.sin(degreesToRadians(bearing)) * Math.sin(x) * Math.cos(width), Math.cos(x) - Math.sin(width) * Math.sin(newWidth));
        // The new point carries TAG as its provider, and only latitude and longitude are set on
        // it.
        Location newLocation = new Location(TAG);
        newLocation.setLatitude(radiansToDegrees(newWidth));
        newLocation.setLongitude(radiansToDegrees(lengh));
        return newLocation;
    }

    public static Double degreesToRadians(double deg) {
        return (deg * Math.PI) / 180.0;
    }

    public static Double radiansToDegrees(double rad) {
        return (rad * 180.0) / Math.PI;
    }

    public static boolean isBetterLocation(LocationResult locationResultToBeat, LocationResult locationResult) {
        // True when there is nothing to beat yet or when the last positions differ at all. A null
        // locationResult paired with a non-null result to beat throws a NullPointerException
        // inside isDifferentPosition.
        return locationResultToBeat == null || isDifferentPosition(locationResultToBeat, locationResult);
    }

    private static boolean isDifferentPosition(LocationResult currentLocation, LocationResult newLocationResult) {
        if (currentLocation != null) {
            Location currentLastLocation = currentLocation.getLastLocation();
            Location newLocation = newLocationResult.getLastLocation();
            // Both coordinates are compared with exact ==, without EPSILON.
            if (currentLastLocation.getLatitude() == newLocation.getLatitude() && currentLastLocation.getLongitude() == newLocation.getLongitude()) {
                return false;
            }
        }
        return true;
    }

    public static boolean samePosition(Location one, Location two) {
        // Two nulls count as the same position; one null against a value counts as different.
        if (one == null) {
            return two == null;
        }
        if (two == null) {
            return false;
        }
        return equals(one.getLatitude(), two.getLatitude()) && equals(one.getLongitude(), two.getLongitude());
    }

    public static boolean samePosition(LocationResult one, LocationResult two) {
        if (one == null) {
            return two == null;
        }
        if (two == null) {
            return false;
        }
        return samePosition(one.getLastLocation(), two.getLastLocation());
    }
}
