/*
 * Drives location updates while the app is in the foreground and feeds each fix to the injected
 * LocationDispatcher. startUpdate first asks the fused provider for its cached last location,
 * which arrives in onSuccess tagged PROVIDER_LAST_KNOWN. It then starts a continuous request whose
 * results arrive in onLocationResult tagged PROVIDER. The same object acts as both listener and
 * callback, so stopUpdate removes the continuous request by passing itself.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.location.Location;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.location.LocationDispatcher;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestFgParameter;
import com.zenratec.connectplace.geodetection.utils.LocationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnSuccessListener;

public class ForegroundLocationLauncher extends LocationCallback implements LocationLauncher<LocationRequestFgParameter>, OnSuccessListener<Location> {

    private static final String TAG = "FOREGROUND_LOCATION";

    public static final String PROVIDER = "foregroundLocationTask";
    /*
     * Provider of the last known location, which comes from the cache
     * and is not a freshly fetched location
     */
    public static final String PROVIDER_LAST_KNOWN = "lastKnownFgLocationTask";

    private final FusedLocationProviderClient locationClient;
    private final LocationRequestBuilder locationRequestBuilder;
    private final LocationDispatcher locationDispatcher;

    public ForegroundLocationLauncher(
            FusedLocationProviderClient locationClient,
            LocationRequestBuilder locationRequestBuilder,
            LocationDispatcher locationDispatcher) {
        this.locationClient = locationClient;
        this.locationRequestBuilder = locationRequestBuilder;
        this.locationDispatcher = locationDispatcher;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startUpdate() {
        // The cached-location query is asynchronous and separate from the request below, and its
        // answer is not awaited before that request starts.
        locationClient.getLastLocation().addOnSuccessListener(this);
        LocationRequest foregroundLocationRequest =
                locationRequestBuilder.buildFgLocationRequest(locationClient.getApplicationContext());

        // Callbacks are delivered on the Looper returned by BackgroundTaskManager.obtainLooper(),
        // not on the calling thread.
        locationClient.requestLocationUpdates(foregroundLocationRequest, this, BackgroundTaskManager.obtainLooper());
    }

    @Override
    public void stopUpdate() {
        Logger.d(TAG, "stopRequest");
        locationClient.removeLocationUpdates(this);
    }

    @Override
    public void onSuccess(Location location) {
        Logger.d(TAG, "onSuccess: last location=" + location);
        // getLastLocation can complete with null when no location is cached; that case is dropped
        // and nothing is dispatched.
        if (location != null) {
            locationDispatcher.manageLocationResult(
                    LocationUtils.locationWithContextToLocationResult(
                            new LocationWithContext(PROVIDER_LAST_KNOWN, location)
                    )
            );
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Logger.d(TAG, "foreground locationResult:" + locationResult);

        if (locationResult != null) {
            // Only the last location in the batch is relabelled with PROVIDER; the whole result is
            // then wrapped in the app's own LocationResult model for the dispatcher.
            locationResult.getLastLocation().setProvider(ForegroundLocationLauncher.PROVIDER);
            locationDispatcher.manageLocationResult(new com.zenratec.connectplace.geodetection.model.locations.LocationResult(locationResult));
        }
    }

    @Override
    public void updateParameters(@NonNull LocationRequestFgParameter parameter) {
        // Only the builder is changed here; a running request is not rebuilt, because startUpdate
        // is the only place that builds the request.
        locationRequestBuilder.setForegroundParameters(parameter);
    }
}
