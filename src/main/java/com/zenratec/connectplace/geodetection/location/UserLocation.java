package com.zenratec.connectplace.geodetection.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.geodetection.utils.LocationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Keep track of user movements.
 */
public class UserLocation {
    private static final String TAG = "UserLocation";

    /**
     * Keeps at most 300 entries; the oldest is dropped first.
     */
    public static final double MAX_LIST_SIZE = 5 * 60;
    /**
     * Fallback speed in m/s when no positive speed is known, and the minimum speed used for
     * timing.
     */
    public static final double DEFAULT_USER_SPEED = 1.45;
    private final long cuteOff = 30000;

    private LocationWithContext lastUserLocation;
    private float userBearing;
    /**
     * Averages only positive speeds; e.g. 0, 2 and 4 m/s give 3 m/s.
     */
    private double userSpeed = DEFAULT_USER_SPEED;
    private List<LocationWithContext> historic = new ArrayList<>();

    public UserLocation() {
        lastUserLocation = new LocationWithContext(defaultLocation());
    }

    /**
     * Create a default Location at coordinates 0,0
     *
     * @return New Location
     */
    @NonNull
    @VisibleForTesting
    private Location defaultLocation() {
        final Location location = new Location("UserLocation");
        location.setLatitude(0);
        location.setLongitude(0);
        return location;
    }

    /**
     * Add new lastLocation to the historic
     *
     * @param longLocationResult: location result contain last precise lastLocation of the user.
     */
    public synchronized void addLocationToHistoric(LocationResult longLocationResult) {
        final Location lastLocation = longLocationResult.getLastLocation();
        lastUserLocation = new LocationWithContext(lastLocation);
        // The oldest entry is removed before adding, so the size never exceeds 300.
        if (historic.size() >= MAX_LIST_SIZE) {
            historic.remove(0);
        }
        historic.add(new LocationWithContext((lastLocation)));

        updateUserSpeed();
        updateUserBearing();
    }

    /**
     * Update the user speed regarding the historic content
     */
    private void updateUserSpeed() {
        double totalSpeed = 0.0;
        int totalWithPositiveSpeed = 0;

        for (LocationWithContext locationWithContext : historic) {
            if (locationWithContext.getSpeed() > 0.0) {
                totalSpeed += locationWithContext.getSpeed();
                totalWithPositiveSpeed++;
            }
        }

        userSpeed = totalWithPositiveSpeed > 0 ? totalSpeed / totalWithPositiveSpeed : DEFAULT_USER_SPEED;
    }

    /**
     * Update the user bearing regarding the last elements of the historic content
     */
    private void updateUserBearing() {
        // Below three entries the bearing keeps its previous value.
        if (historic.size() < 3) {
            return;
        }

        // Among the last 3 locations of the historic, check all but the most recent one.
        for (LocationWithContext locationWithContext : historic.subList(historic.size() - 3, historic.size() - 1)) {
            // A bearing of 0 is skipped; the later of the two checked entries wins when both are
            // positive.
            if (locationWithContext.getBearing() > 0) {
                userBearing = locationWithContext.getBearing();
            }
        }
    }

    /**
     * Calculate the next authorized update time regarding computed user speed and distance before next exit
     *
     * @param distanceTo minimum distance before next entry in region
     * @return time in millisecond until next update
     */
    public long determineNextRelevantUpdate(float distanceTo) {
        // Zero or negative distances give the maximum interval.
        if (distanceTo <= 0) {
            return LocationRequestBuilder.MAX_SIGNIFICANT_DISPLACEMENT_INTERVAL;
        }

        Logger.d(TAG, "distanceTo: " + distanceTo + ", userSpeed: " + userSpeed);

        // Speed is never below 1.45 m/s, so the interval is finite.
        double speed = Math.max(DEFAULT_USER_SPEED, getUserSpeed());
        //distance = speed * time
        long interval = Math.min(((long) (distanceTo / speed)) * 1000, LocationRequestBuilder.MAX_SIGNIFICANT_DISPLACEMENT_INTERVAL);

        // interval / 1000 is integer division, so the logged minutes drop sub-second parts.
        Logger.d(TAG, "nextUpdate: " + round((double) (interval / 1000) / 60.0)+ " min (" + interval + " ms)");
        return interval;
    }

    private Double round(Double value) {
        return new BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public Location getLastUserLocation() {
        return LocationUtils.locationWithContextToLocation(lastUserLocation);
    }

    /**
     * @return user speed in m/s
     */
    public double getUserSpeed() {
        // Guards against a non-positive stored speed.
        return userSpeed <= 0 ? DEFAULT_USER_SPEED : userSpeed;
    }

    /**
     * Check in the historic if the user has been moving.
     * Considere that the user has moved if lastLocation is more than 30 meters from any location in the historic.
     *
     * @return true if the user has been moving false otherwise
     */
    public boolean isThereAnyMovements() {
        // An empty history counts as moving.
        if (historic.size() > 0) {
            LocationWithContext currentWithContext = historic.get(historic.size() - 1);
            int firstIndex = -1;

            // Search in historic first location older than cuteOff.
            for (int i = historic.size() - 2; i > 1; i--) {
                if (currentWithContext.getTimestamp() - historic.get(i).getTimestamp() > cuteOff) {
                    firstIndex = i;
                    break;
                }
            }

            // If no location older than cuteOff are founds, the user has been moving.
            if (firstIndex == -1) {
                return true;
            }

            // loop in historic locations as long as user has been moving.
            Location current = LocationUtils.locationWithContextToLocation(currentWithContext);
            for (int i = firstIndex; i < historic.size() - 1; i++) {
                // Any checked entry more than 30 m from the latest one means movement.
                if (current.distanceTo(LocationUtils.locationWithContextToLocation(historic.get(i))) > 30.0) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserLocation [ userBearing=" + userBearing + ", userSpeed=" + userSpeed +" ]";
    }
}
