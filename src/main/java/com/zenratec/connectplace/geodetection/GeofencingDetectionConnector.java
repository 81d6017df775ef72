/*
 * Checks the prerequisites for location-based detection each time start is called and, when they
 * hold, tells the NeedChecker that permission is granted. Google Play services must be available
 * and location permission must not be denied; otherwise start returns false. Disabled Wi-Fi or
 * location settings are only logged. Because the callback runs on every successful start, the
 * NeedChecker may be told about the permission many times.
 */
package com.zenratec.connectplace.geodetection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.WifiHealthCheckManager;
import com.zenratec.connectplace.common.utils.start.DetectionConnector;
import com.zenratec.connectplace.geodetection.model.interfaces.NeedChecker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks the prerequisites of the geofencing detection and notifies the need checker once the permission is granted.
 */
public class GeofencingDetectionConnector implements DetectionConnector {

    private static final String TAG = "GeofencingServiceConn.";

    private final Context applicationContext;
    private final LocationHealthCheckManager locationHealthCheckManager;
    private final LocationPermissionHealthCheckManager locationPermissionManager;
    private final WifiHealthCheckManager wifiHealthCheckManager;
    private final NeedChecker needChecker;

    public GeofencingDetectionConnector(
            Context applicationContext,
            @NonNull LocationHealthCheckManager locationHealthCheckManager,
            @NonNull LocationPermissionHealthCheckManager locationPermissionManager,
            @NonNull WifiHealthCheckManager wifiHealthCheckManager,
            @NonNull NeedChecker needChecker) {
        this.applicationContext = applicationContext;
        this.locationHealthCheckManager = locationHealthCheckManager;
        this.locationPermissionManager = locationPermissionManager;
        this.wifiHealthCheckManager = wifiHealthCheckManager;
        this.needChecker = needChecker;
    }

    @Override
    public boolean start() {

        // This check runs first, so no health-check manager is consulted when Play services are
        // unusable.
        if (!isGooglePlayServicesAvailable(applicationContext)) {
            Logger.e(TAG, "Your phone don't have the PlayStore installed, this library use the LocationServices API " +
                    "and therefore can't be used without it..");
            return false;
        }

        // Warning only: start still proceeds and can return true with Wi-Fi off.
        if (wifiHealthCheckManager.isDisabled()) {
            Logger.e(TAG, "The WIFI is disabled, noticed that you can experience issues with" +
                    " the tracking of the user...");
        }

        // Also a warning only; isLocationServicesEnable exposes the same check to callers.
        if (locationHealthCheckManager.isDisabled()) {
            Logger.e(TAG, "Your location settings seems not enough to be able to track the user" +
                    " location...");
        }

        // The only health check that blocks start; isDenied is called a second time inside the log
        // message.
        if (locationPermissionManager.isDenied()) {
            Logger.e(TAG, "locationPermissionManager.isDenied(): " + locationPermissionManager.isDenied());
            return false;
        }

        Logger.e(TAG, "onPermissionGranted");
        // Runs on every start that passes the checks, not only the first.
        needChecker.onPermissionGranted();

        return true;
    }

    public boolean isLocationServicesEnable() {
        return !locationHealthCheckManager.isDisabled();
    }

    private boolean isGooglePlayServicesAvailable(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // SERVICE_UPDATING also counts as available, so start proceeds while Play services are
        // being updated; any other status, such as SERVICE_MISSING or SERVICE_DISABLED, fails.
        return status == ConnectionResult.SUCCESS || status == ConnectionResult.SERVICE_UPDATING;
    }
}
