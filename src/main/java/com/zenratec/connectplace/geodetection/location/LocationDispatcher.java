package com.zenratec.connectplace.geodetection.location;

import android.annotation.TargetApi;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.location.background.FetchBackgroundPositionTask;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;
import com.zenratec.connectplace.geodetection.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Location Dispatcher is in charge to distribute location updates to locationCallbacks listeners.
 * It holds last location and filter dispatch to location callbacks.
 */
public final class LocationDispatcher {

    /**
     * Delivers location results to callbacks after dropping repeats and, on Oreo and above, stale
     * or inaccurate results.
     */
    private final static String TAG = "LocationDispatcherCache";
    private final static long STILL_ACCURATE_TIME = 10000L;
    private final static float ACCURACY_DISTANCE = 150f; //meters

    private final List<LocationCallback> locationCallbacks;
    private final LocationManagerBg locationManagerBg;
    private LocationResult lastLocationResult;
    private final Semaphore mutex;
    private final LocationRequestBuilder locationRequestBuilder;

    public LocationDispatcher(final LocationManagerBg locationManagerBg, final LocationRequestBuilder locationRequestBuilder) {
        // A fair single permit semaphore serves as a lock over the callback list.
        mutex = new Semaphore(1, true);
        locationCallbacks = new ArrayList<>();
        this.locationManagerBg = locationManagerBg;
        this.locationRequestBuilder = locationRequestBuilder;
    }

    // Internal
    private void lock() {
        // An interrupted acquire is swallowed, so the caller then runs without holding the permit.
        try {
            this.mutex.acquire();
        } catch (Exception e) {
        }
    }

    // Internal
    private void unlock() {
        try {
            this.mutex.release();
        } catch (Exception e) {
        }
    }

    /**
     * Register a {@link LocationCallback}. Thread safe.
     */
    public void registerLocationCallback(final LocationCallback locationCallback) {
        Logger.d(TAG, "register: " + locationCallback);
        lock();
        this.locationCallbacks.add(locationCallback);
        unlock();
    }

    /**
     * Unregister a {@link LocationCallback}. Thread safe.
     */
    public void unregisterLocationCallback(final LocationCallback locationCallback) {
        Logger.d(TAG, "unregister: " + locationCallback);
        lock();
        this.locationCallbacks.remove(locationCallback);
        unlock();
    }

    /**
     * Check if locations are still fresh (10 seconds)
     *
     * @param location the location to be checked
     * @return true if location is valid
     */
    private boolean locationFresh(@NonNull LocationResult location) {
        boolean result = true;
        // A location older than 10,000 ms, e.g. taken 12 s ago, is not fresh.
        long ageTime = Clock.getCurrentTime() - location.getTime();

        if (ageTime > STILL_ACCURATE_TIME) {
            result = false;
        }
        return result;
    }

    /**
     * Check if locations are accurate enough (i.e at most 150 meters)
     * hasVerticalAccuracy() requires API 26
     *
     * @param location the location to be checked
     * @return true if location is valid
     */
    @TargetApi(26)
    private boolean locationAccurate(@NonNull LocationResult location) {
        boolean result = true;
        Location lastLocation = location.getLastLocation();
        // Either a vertical or horizontal accuracy above 150 metres fails the check; a location
        // reporting neither passes.
        if (lastLocation.hasVerticalAccuracy() && (lastLocation.getVerticalAccuracyMeters() > ACCURACY_DISTANCE)) {
            result = false;
        }
        if (lastLocation.hasAccuracy() && (lastLocation.getAccuracy() > ACCURACY_DISTANCE)) {
            result = false;
        }
        return result;
    }

    /**
     * Check if a location is valid; last known and one time fused locations must also be fresh (and accurate)
     *
     * @param location the location to be checked
     * @return true if location is valid
     */
    private boolean locationValid(@NonNull LocationResult location) {
        if (!location.isValid()) return false;

        if (location.isLastKnownLocationProvider()) {
            return locationFresh(location);
        }
        if (location.isFusedLocationOneTimeProvider()) {
            return locationFresh(location) && locationAccurate(location);
        }
        return true;
    }

    /**
     * Filter the location result and notify all locationCallbacks of location update. Thread safe.
     */
    public void manageLocationResult(LocationResult locationResult) {
        if (locationResult == null) {
            Logger.d(TAG, "locationResult: Is null !");
            return;
        }

        Logger.d(TAG, "getLastLocation:" + locationResult.getLastLocation());
        Logger.d(TAG, "getTime:" + locationResult.getLastLocation().getTime());
        Logger.d(TAG, "age:" + (Clock.getCurrentTime() - locationResult.getLastLocation().getTime()));

        // Filter dispatcher
        if (locationResult.isLastKnownLocationProvider() && LocationUtils.samePosition(lastLocationResult, locationResult)) {
            return;
        }
        // Stored before validation, so an invalid result still becomes the reference for the
        // repeat check.
        lastLocationResult = locationResult;

        if (AndroidVersions.atLeastOreo) {
            // an invalid location is not dispatched
            if (!locationValid(locationResult) && (locationRequestBuilder != null)) {
                if (locationManagerBg.areFgNotificationConditionsFulfilled()) {
                    Logger.d(TAG, "Deprecated location");
                    // This will perform another location request in order to stay accurate
                    FetchBackgroundPositionTask.launchFetchBackgroundPositionTask(locationRequestBuilder, 0);
                }
            } else { // we dispatch
                notifyLocationCallbacks(locationResult);
            }
        } else { // we dispatch
            notifyLocationCallbacks(locationResult);
        }
    }

    /**
     * Notify all locationCallbacks of LocationResult. Thread safe.
     */
    @VisibleForTesting
    void notifyLocationCallbacks(LocationResult locationResult) {
        Logger.d(TAG, "notify: " + locationResult);
        lock();
        // The list is copied under the lock and callbacks run outside it, so a callback may
        // register or unregister without deadlocking or changing the loop.
        LocationCallback[] callbacks = new LocationCallback[locationCallbacks.size()];
        callbacks = locationCallbacks.toArray(callbacks);
        unlock();
        for (LocationCallback callback : callbacks) {
            callback.onLocationUpdate(locationResult);
        }
    }
}
