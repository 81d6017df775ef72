/*
 * Drives background location tracking. The location launcher and the last-known-location task
 * start only when the app is in background, permission was granted and background scanning is
 * enabled; app-state, parameter and motion callbacks set the flags those checks read. After a
 * position check, computeNextUpdate turns the distance to the nearest place border and the user
 * speed from UserLocation into a delay. It then schedules a one-time location fetch with that
 * delay and persists it through GeoDataHolder. Fuse state is delegated to FuseLocationsManager,
 * and an active fuse blocks the fetch.
 */
package com.zenratec.connectplace.geodetection.location;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.geodetection.GeoDataHolder;
import com.zenratec.connectplace.geodetection.geofencing.background.LaunchGeofenceTask;
import com.zenratec.connectplace.geodetection.location.background.FetchBackgroundPositionTask;
import com.zenratec.connectplace.geodetection.location.background.FusedLocationOneTime;
import com.zenratec.connectplace.geodetection.location.background.LastKnownLocationTask;
import com.zenratec.connectplace.geodetection.location.background.LocationLauncher;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerBgParameter;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Manages location update when app is in background regarding parameters:
 * {@link com.zenratec.connectplace.common.utils.appstate.AppStateManager}
 * {@link LocationManagerBgParameter}
 */
public final class LocationManagerBg<GeoPlaceLocation extends PlaceLocation> implements AppStateListener,
                                                                                  ParameterUpdater<LocationManagerBgParameter>,
                                                                                  ContextListener<MotionContext> {
    private static final String TAG = "LocationManagerBg";

    private boolean isOnBackground = false;
    /**
     * Set only by startLocationsUpdate when all its conditions hold, cleared by
     * stopLocationsUpdate, and read by areFgNotificationConditionsFulfilled.
     */
    private boolean isLocationUpdateActive = false;

    private boolean isPermissionGranted = false;
    /**
     * Starts true so computeNextUpdate is not blocked before the first motion context arrives.
     */
    private boolean isMoving = true;

    private final LocationLauncher<?> locationLauncher;
    private LocationManagerBgParameter locationManagerBgParameter;
    private final LocationRequestBuilder locationRequestBuilder;

    private final FuseLocationsManager fuseLocationsManager;
    private final GeoDataHolder geoDataHolder;
    private final UserLocation userLocation;

    /**
     * Holds an absolute time (now + 30 000 ms) after construction or onAppInBackground, but an
     * interval in ms after computeNextUpdate, which persists now + interval separately.
     */
    private long nextAuthorizedUpdate;
    /**
     * computeNextUpdate gives up when the border of the previous closest place is farther than
     * this.
     */
    private static final float MIN_DISTANCE_BEFORE_FG_NOTIFICATION = 1250f; //meters
    /**
     * Margin added to the closest place's radius to form the starting bound in
     * determineMinimumDistanceForNextUpdate.
     */
    static final int SECURITY_EXIT_DISTANCE = 100; //meters

    public LocationManagerBg(LocationLauncher<?> locationLauncher, GeoDataHolder geoDataHolder, UserLocation userLocation) {
        this.locationLauncher = locationLauncher;
        locationRequestBuilder = new LocationRequestBuilder();
        locationManagerBgParameter = new LocationManagerBgParameter();
        this.geoDataHolder = geoDataHolder;

        // Reads the persisted value, handing now + 30 000 ms to readNextAuthorizedUpdate.
        nextAuthorizedUpdate = geoDataHolder.readNextAuthorizedUpdate(computeNextAuthorizedUpdate(30000L));
        fuseLocationsManager = new FuseLocationsManager(geoDataHolder.getDataHolder());
        this.userLocation = userLocation;
    }

    @SuppressLint("MissingPermission")
    public void startLocationsUpdate() {
        Logger.d(TAG, "startLocationsUpdate");
        // Refreshes the field from GeoDataHolder before starting, passing the current value along.
        nextAuthorizedUpdate = geoDataHolder.readNextAuthorizedUpdate(nextAuthorizedUpdate);

        // All three conditions must hold; otherwise nothing starts and isLocationUpdateActive
        // keeps its prior value.
        if (isOnBackground && isPermissionGranted && locationManagerBgParameter.isScanInBackgroundEnable()) {
            // The last-known-location task gets the shared request builder and a value of 1 000
            // ms.
            LastKnownLocationTask.launchLastKnownLocationTask(locationRequestBuilder, TimeUnit.SECONDS.toMillis(1));
            locationLauncher.startUpdate();
            isLocationUpdateActive = true;
        }
    }

    public void stopLocationsUpdate() {
        Logger.d(TAG, "stopLocationsUpdate");
        // Runs unconditionally, so it stops both the launcher and the last-known-location task
        // even if nothing was started.
        locationLauncher.stopUpdate();
        LastKnownLocationTask.stopLastKnownLocationTask();

        isLocationUpdateActive = false;
    }

    @Override
    public void onAppInForeground() {
        // Only the flag changes; running updates stop through updateParameters or
        // stopLocationsUpdate, not here.
        isOnBackground = false;
    }

    @Override
    public void onAppInBackground() {
        isOnBackground = true;
        // Entering background resets the authorized update to now + 30 000 ms and persists it;
        // apply() commits the write.
        nextAuthorizedUpdate = computeNextAuthorizedUpdate(30000L);
        geoDataHolder.writeNextAuthorizedUpdate(nextAuthorizedUpdate);
        geoDataHolder.apply();
    }

    private long computeNextAuthorizedUpdate(long extraTime) {
        return Clock.getCurrentTime() + extraTime;
    }

    @Override
    public void updateParameters(@NonNull LocationManagerBgParameter locationManagerBgParameter) {
        Logger.d(TAG, "updateParameters");

        this.locationManagerBgParameter = locationManagerBgParameter;
        // Fuse parameters are forwarded on every call, whatever the start/stop outcome below.
        fuseLocationsManager.updateParameters(locationManagerBgParameter.getFuseLocationsParameter());

        // Permission is not checked here; startLocationsUpdate checks it and does nothing without
        // it.
        if (isOnBackground && locationManagerBgParameter.isScanInBackgroundEnable()) {
            startLocationsUpdate();
        } else {
            stopLocationsUpdate();
        }
    }

    @Override
    public void onContextUpdate(ContextProvider<MotionContext> provider, MotionContext context) {
        // Motion is tracked only in background, so in foreground isMoving keeps its last value.
        if (isOnBackground) {
            isMoving = isMoving(context);
        }
    }

    /**
     * Check if the user is in transition
     * @param context: Motion context
     * @return true if the user is considered to be in movement, false otherwise.
     */
    private boolean isMoving(MotionContext context) {
        final MotionType type = context.getMotionTransition().getType();

        // Every motion type other than STILL and TILTING counts as moving.
        return type != MotionType.STILL && type != MotionType.TILTING;
    }

    /**
     * Register list of GeofencingRegions
     *
     * @param geofencingRegions list of places to register as geofences
     */
    @SuppressLint("MissingPermission")
    public void registerGeofencingRegions(List<GeoPlaceLocation> geofencingRegions) {
        // Only the background-scan parameter gates geofence registration; app state and permission
        // are not checked.
        if (locationManagerBgParameter.isScanInBackgroundEnable()) {
            LaunchGeofenceTask.registerGeofenceTask(geofencingRegions);
        }
    }

    public void updateFuseState(LocationResult longLocationResult) {
        fuseLocationsManager.updateFuseState(longLocationResult);
    }

    public void registerFuseActivationCallback(FuseActivationCallback fuseActivationCallback) {
        fuseLocationsManager.registerFuseActivationCallback(fuseActivationCallback);
    }

    public boolean isFuseActivated() {
        return fuseLocationsManager.isFuseActivated();
    }

    public void computeNextUpdate(List<GeoPlaceLocation> sortedRegionsByDistance, List<GeoPlaceLocation> placesIn, GeoPlaceLocation placeBefore) {
        // Returns without touching the stored schedule if updates are inactive, the user is still,
        // or the fuse is active.
        if (!areFgNotificationConditionsFulfilled()) {
            return;
        }

        //Determine next update only if user has been local (close from place)
        float closestDistance = placeBefore.distanceToBorder();
        Logger.d(TAG, "closestPlaceLocation: " + placeBefore.getId() + ", " + placeBefore.getDistance() + ", " + closestDistance + ", " +
                placeBefore.getRadius());

        // Example: a border 1 300 m away exceeds the 1 250 m limit, so no fetch is scheduled.
        if(closestDistance > MIN_DISTANCE_BEFORE_FG_NOTIFICATION) {
            Logger.d(TAG, "Too far from nearest place");
            return;
        }
        Logger.d(TAG, "placesIn=" + placesIn);
        // Inside at least one place, the delay targets the nearest border among all regions;
        // outside, it uses the distance to placeBefore's border.
        if (placesIn.size() > 0) {
            float inRadiusDistance = determineMinimumDistanceForNextUpdate(placeBefore, sortedRegionsByDistance);
            nextAuthorizedUpdate = userLocation.determineNextRelevantUpdate(inRadiusDistance);
        } else {
            itineraryTime(placeBefore);
        }
        // Schedules the one-time fetch with the freshly computed interval.
        fetchOneTimeLocation();
        // Stores the absolute time now + interval, then the interval itself; apply() commits both.
        geoDataHolder.writeNextAuthorizedUpdate(Clock.getCurrentTime() + nextAuthorizedUpdate);
        geoDataHolder.writeNextUpdateInterval(nextAuthorizedUpdate);
        geoDataHolder.apply();


        Logger.d(TAG, "nextAuthorizedUpdate: " + nextAuthorizedUpdate);
    }

    /**
     * Check if all required conditions are fulfilled to receive a FG notification
     * @return true if all conditions are fulfilled, false otherwise.
     */
    public boolean areFgNotificationConditionsFulfilled() {
        // Checks run in this order, and the first failing one decides and logs why.
        if(!isLocationUpdateActive) {
            Logger.d(TAG, "isLocationUpdateActive: false, not authorized");
            return false;
        }

        if(!isMoving) {
            Logger.d(TAG, "NotMoving: don't need fg location update");
            return false;
        }

        if(isFuseActivated()) {
            Logger.d(TAG, "Fuse have been activated, no fg location update authorized");
            return false;
        }

        return true;
    }

    /**
     * If several regions are activated the next update time need to reach the closest one.
     * Check the closest border from all regions
     * @param regionsList : list of region geofences
     * @return distance in meters until the next update
     */
    private float determineMinimumDistanceForNextUpdate(GeoPlaceLocation closestPlaceLocation, List<GeoPlaceLocation> regionsList) {
        // Example: a radius of 200 m starts the bound at 300; regions whose distanceToBorder
        // values are -50 and 400 bring it down to 50.
        float minimumDistance = closestPlaceLocation.getRadius() + SECURITY_EXIT_DISTANCE;

        for (GeoPlaceLocation geoPlaceLocation : regionsList) {
            //distanceToBorder is negative for "in" regions, so need a table of absolute values before comparison
            minimumDistance = Math.min(minimumDistance, Math.abs(geoPlaceLocation.distanceToBorder()));
        }

        return minimumDistance;
    }

    private void itineraryTime(GeoPlaceLocation closestPlaceLocation) {
        final float distanceToBorder = closestPlaceLocation.distanceToBorder();
        Logger.d(TAG, "distanceUserPlace: " + distanceToBorder);
        // The absolute value is used because distanceToBorder is negative inside a place; 300 m at
        // the default 1.45 m/s gives 206 s, so 206 000 ms, while 0 m yields
        // MAX_SIGNIFICANT_DISPLACEMENT_INTERVAL.
        nextAuthorizedUpdate = userLocation.determineNextRelevantUpdate(Math.abs(distanceToBorder));
    }

    private void fetchOneTimeLocation() {
        // Oreo and later use FetchBackgroundPositionTask, earlier versions FusedLocationOneTime;
        // both get the shared builder and nextAuthorizedUpdate.
        if (AndroidVersions.atLeastOreo) {
            FetchBackgroundPositionTask.launchFetchBackgroundPositionTask(locationRequestBuilder, nextAuthorizedUpdate);
        } else {
            FusedLocationOneTime.launchFusedLocationOneTime(locationRequestBuilder, nextAuthorizedUpdate);
        }
    }

    @VisibleForTesting
    boolean isLocationUpdateActive() {
        return isLocationUpdateActive;
    }

    public boolean isOnBackground() {
        return isOnBackground;
    }

    public GeoDataHolder getGeoDataHolder() {
        return geoDataHolder;
    }

    /**
     * Permission can only be set, never cleared, and setting it does not start updates by itself.
     */
    public void grandPermission() {
        isPermissionGranted = true;
    }
}
