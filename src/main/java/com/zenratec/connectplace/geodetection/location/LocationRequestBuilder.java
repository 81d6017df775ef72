package com.zenratec.connectplace.geodetection.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestFgParameter;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Builds Play Services location requests; only the foreground parameters are kept and serialized.
 */
public class LocationRequestBuilder implements Binarizable, Serializable {
    private static final String TAG = "LocationRequestBuilder";

    /**
     * Caps background intervals: 15 min on Oreo and later, 7 min before.
     */
    public static final long MAX_SIGNIFICANT_DISPLACEMENT_INTERVAL = AndroidVersions.atLeastOreo ? TimeUnit.MINUTES.toMillis(15) : TimeUnit.MINUTES.toMillis(7);

    private LocationRequestFgParameter foregroundParameters;

    public LocationRequestBuilder() {
    }

    public LocationRequestBuilder(LocationRequestFgParameter foregroundParameters) {
        this.foregroundParameters = foregroundParameters;
    }

    /**
     * Build LocationRequest for foreground location update
     *
     * @param context provide application context to check the user location settings, could be an activity
     * @return the appropriate LocationRequest
     */
    public LocationRequest buildFgLocationRequest(Context context) {
        // foregroundParameters must be set; the no-argument constructor leaves it null.
        LocationRequest locationRequest = LocationRequest.create();

        // Sets the desired interval for active location updates. This interval is inexact.
        // You may not receive updates at all if no location sources are available, if you
        // have requested location updates for the smallest interval but not the largest interval.
        locationRequest.setInterval(foregroundParameters.getUpdateIntervalInMs());
        // Set the fastest rate for active location updates.
        // This interval is exact, and your application will never receive updates faster than this value.
        locationRequest.setFastestInterval(foregroundParameters.getFastestUpdateIntervalInMs());
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        buildRequestSettings(locationRequest, context);

        return locationRequest;
    }

    /**
     * Build LocationRequest for background location update
     *
     * @param context: provide application context to check the user location settings, could be an activity
     * @return the appropriate LocationRequest
     */
    public LocationRequest buildBgLocationRequest(Context context, long nextAuthorizedUpdate, int priority) {
        Logger.d(TAG, "buildBgLocationRequest: nextUpdateInterval: " + nextAuthorizedUpdate + ", " + priority);

        LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setInterval(nextAuthorizedUpdate);
        // The fastest interval is fixed at 10 s whatever interval is requested.
        locationRequest.setFastestInterval(10000L);
        locationRequest.setPriority(priority);

        buildRequestSettings(locationRequest, context);

        return locationRequest;
    }

    /**
     * Build LocationRequest for one time location update
     *
     * @param context: provide application context to check the user location settings, could be an activity
     * @return the appropriate LocationRequest
     */
    public LocationRequest buildBgOneTimeLocationRequest(Context context) {
        Logger.d(TAG, "buildBgOneTimeLocationRequest: ");

        LocationRequest locationRequest = LocationRequest.create();

        // One high-accuracy fix: after the first update the request ends because numUpdates is 1.
        locationRequest.setInterval(3000L);
        locationRequest.setFastestInterval(1500L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);

        buildRequestSettings(locationRequest, context);

        return locationRequest;
    }

    /**
     * Build LocationRequest for background location update with balanced power accuracy
     *
     * @param context provide application context to check the user location settings, could be an activity
     * @return the appropriate LocationRequest
     */
    public LocationRequest buildBgLocationRequest(Context context, long nextAuthorizedUpdate, String from) {
        Logger.d(TAG, "from: " + from);
        return buildBgLocationRequest(context, nextAuthorizedUpdate, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Check the user location settings against the settings specified in locationRequest
     *
     * @param locationRequest the location request to check
     * @param context         provide application context to check the user location settings, could be an activity
     */
    private void buildRequestSettings(LocationRequest locationRequest, Context context) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient client = LocationServices.getSettingsClient(context);
        // The result of the settings check is not read; the request is returned in any case.
        client.checkLocationSettings(locationSettingsRequest);
    }

    public LocationRequestFgParameter getForegroundParameters() {
        return foregroundParameters;
    }

    public void setForegroundParameters(LocationRequestFgParameter foregroundParameters) {
        this.foregroundParameters = foregroundParameters;
    }

    /*
    Binarizable methods
     */

    @Override
    public void parse(@NonNull BinaryArray array) throws BinaryException {
        // Must read exactly what serialize writes: a single binarizable foreground parameter
        // object.
        foregroundParameters = (LocationRequestFgParameter) array.readBinarizable();
    }

    @Override
    public void serialize(@NonNull BinaryArray array) throws BinaryException {
        array.writeBinarizable(foregroundParameters);
    }
}
