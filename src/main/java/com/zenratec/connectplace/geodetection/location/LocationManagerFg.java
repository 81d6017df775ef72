/*
 * Drives foreground location updates: the launcher starts only while the app is in foreground,
 * foreground scanning is enabled and permission was granted. updateParameters forwards the request
 * parameters to the launcher, then chooses between start and stop. App-state callbacks and
 * grandPermission only set the flags those checks read.
 */
package com.zenratec.connectplace.geodetection.location;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.geodetection.location.background.LocationLauncher;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerFgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestFgParameter;

/**
 * Manages location update when app is in foreground regarding parameters:
 * {@link com.zenratec.connectplace.common.utils.appstate.AppStateManager}
 * {@link LocationManagerFgParameter}
 */
public final class LocationManagerFg implements ParameterUpdater<LocationManagerFgParameter>, AppStateListener {
    private static final String TAG = "LocationManagerFg";

    private boolean isOnForeground;
    private boolean isLocationUpdateActive;
    private boolean isPermissionGranted;

    private LocationManagerFgParameter locationManagerFgParameter = new LocationManagerFgParameter();
    private final LocationLauncher<LocationRequestFgParameter> locationLauncher;

    public LocationManagerFg(LocationLauncher<LocationRequestFgParameter> locationLauncher) {
        this.locationLauncher = locationLauncher;
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdate() {
        Logger.d(TAG, "startLocationUpdate");
        // All three must hold; otherwise nothing starts and isLocationUpdateActive keeps its prior
        // value.
        if (isOnForeground && locationManagerFgParameter.isScanInForegroundEnable() && isPermissionGranted) {
            locationLauncher.startUpdate();
            isLocationUpdateActive = true;
        }
    }

    public void stopLocationUpdate() {
        Logger.d(TAG, "stopLocationUpdate");
        // Stops unconditionally, even if nothing was started.
        locationLauncher.stopUpdate();

        isLocationUpdateActive = false;
    }

    @Override
    public void updateParameters(@NonNull LocationManagerFgParameter locationManagerFgParameter) {
        Logger.d(TAG, "updateParameters");
        this.locationManagerFgParameter = locationManagerFgParameter;
        // Request parameters reach the launcher before the start/stop decision below.
        locationLauncher.updateParameters(this.locationManagerFgParameter.getFgLocationRequestFgParameter());

        // Permission is left to startLocationUpdate, which does nothing without it.
        if (isOnForeground && locationManagerFgParameter.isScanInForegroundEnable()) {
            startLocationUpdate();
        } else {
            stopLocationUpdate();
        }
    }

    @Override
    public void onAppInForeground() {
        // Only the flag changes; updates start or stop through updateParameters or the start/stop
        // methods.
        isOnForeground = true;
    }

    @Override
    public void onAppInBackground() {
        isOnForeground = false;
    }

    @VisibleForTesting
    boolean isLocationUpdateActive() {
        return isLocationUpdateActive;
    }

    @VisibleForTesting
    boolean isOnForeground() {
        return isOnForeground;
    }

    public void grandPermission() {
        // One-way: no method clears it, and setting it does not start updates.
        isPermissionGranted = true;
    }
}
