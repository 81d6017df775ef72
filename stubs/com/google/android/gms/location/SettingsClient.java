// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here. It answers from LocationManager's provider state.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {

    /** CommonStatusCodes.RESOLUTION_REQUIRED */
    private static final int RESOLUTION_REQUIRED = 6;

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (locationManager.isProviderEnabled(FusedLocationProviderClient.PROVIDER)) {
            return Task.forResult(new LocationSettingsResponse());
        }
        // A plain ApiException, not ResolvableApiException as in Play services, so no resolution
        // can be started.
        return Task.forException(new ApiException(RESOLUTION_REQUIRED, "location is off"));
    }
}
