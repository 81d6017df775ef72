/*
 * Reports to the health-check manager, under service type 4, whether the app holds the coarse
 * location permission and why not. Code 41 means the request state is unknown or the request was
 * never made, and code 42 means the user denied it. Both share service 4 with codes 43 and 47 from
 * the location and Wi-Fi checkers. The request state arrives through onPermissionUpdate as a
 * PermissionListener, and isDenied combines it with a live permission check each time it runs.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;

import java.util.List;

/**
 * This class just inform if the needed permission to use the location are not Granted.
 */

public class LocationPermissionHealthCheckManager implements PermissionListener, ProximityHealthCheckManagerRegister {
    private static final String TAG =
            "LocationPermissionHealthCheckManager";

    static final int SERVICE_TYPE = 4;

    /**
     * the application has no used the permission.
     */
    static final int STATUS_NO_PERMISSION = SERVICE_TYPE * 10 + 1;

    /**
     * the application has used the permission but the user has denied it.
     */
    static final int STATUS_USER_DENIED_PERMISSION = SERVICE_TYPE * 10 + 2;

    private ProximityHealthCheckManager proximityHealthCheckManager;
    /**
     * Last state seen for ACCESS_COARSE_LOCATION; null until onPermissionUpdate delivers an entry
     * for it.
     */
    private PermissionStatus permissionLocationStatus;

    private int count = 0;
    private Context applicationContext;

    public LocationPermissionHealthCheckManager(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityHealthCheckManager() {
        return this.proximityHealthCheckManager;
    }

    /**
     * @param proximityHealthCheckManager , register the error group manager.
     */
    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;

        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }

    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the coarse permission is checked; fine location is not consulted.
            return ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        // In version < Android 6, the needed permission is contained in the manifest
        return true;
    }

    /**
     * @return true if the location permission is denied
     */
    public boolean isDenied() {
        count++;
        if (hasLocationPermission()) {
            if (this.proximityHealthCheckManager != null) {
                // A granted permission clears both 41 and 42.
                proximityHealthCheckManager.onProximityServiceUp(STATUS_NO_PERMISSION, STATUS_USER_DENIED_PERMISSION);
            }

            return false;
        }

        if (this.proximityHealthCheckManager != null) {
            if (permissionLocationStatus == null) {
                Logger.e(TAG, "permissionLocationStatus is null. Do you use the PermissionChecker or think to call onPermissionUpdate from the BeaconDetectionManager ?");
                // With no request state known, 41 is reported, the same code as a request that was
                // never made.
                proximityHealthCheckManager.onProximityServiceDown(STATUS_NO_PERMISSION, "Your application does not have the permission to use the location feature. Does your application request it?" + "The beacon scanning can't start" );
            } else {
                // Clears 41 first, so each branch below starts without it. On NEVER_REQUESTED,
                // listeners can then see one update without 41 and another with it again.
                this.proximityHealthCheckManager.onProximityServiceUp(STATUS_NO_PERMISSION);

                if (permissionLocationStatus == PermissionStatus.NEVER_REQUESTED) {
                    proximityHealthCheckManager.onProximityServiceDown(STATUS_NO_PERMISSION, "Your application does not have the permission to use the location feature. Does your application request it? The beacon scanning can't start" );
                } else if (permissionLocationStatus == PermissionStatus.ALREADY_REQUESTED_BUT_DENIED) {
                    // Remove the "no permission"
                    proximityHealthCheckManager.onProximityServiceUp(STATUS_NO_PERMISSION);
                    // A denial is reported as 42, with 41 already cleared above.
                    proximityHealthCheckManager.onProximityServiceDown(STATUS_USER_DENIED_PERMISSION, "The user denies the location permission. The beacon scanning can't start" );
                }
            }
        }

        // Returns true whenever the permission is missing, whether or not a manager is attached or
        // the state is known.
        return true;
    }

    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissionInfos) {
        // Entries for other permissions are ignored. If the same permission appears twice, the
        // later entry wins, and an empty list keeps the previous state.
        for (PermissionInfo permissionInfo : permissionInfos) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionInfo.getPermission())) {
                permissionLocationStatus = permissionInfo.getPermissionStatus();
            }
        }
    }
}
