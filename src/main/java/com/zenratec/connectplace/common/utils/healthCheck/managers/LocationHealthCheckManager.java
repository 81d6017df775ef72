/*
 * Checks whether device location is off and reports it to the health-check manager as code 43
 * under service type 4, the same type the other checkers here use. The check applies only from
 * Android 6 (API 23). On older versions, isDisabled returns false without touching the manager. A
 * manager is attached through setProximityHealthCheckManager, which also registers service 4.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.LocationUtils;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/**
 * Check if the location service is enable.
 * Since android 6 that seams to be needed to activated to detect beacons.
 */

public class LocationHealthCheckManager implements ProximityHealthCheckManagerRegister {
    private static final String TAG = "LocationHealthCheckManager";

    static final int SERVICE_TYPE = 4;

    /**
     * 4 * 10 + 3 = 43. Service 4 also holds 41, 42 and 47 from the other checkers, so clearing 43
     * can leave it down.
     */
    static final int STATUS_LOCATION_DISABLE = SERVICE_TYPE * 10 + 3;

    private ProximityHealthCheckManager proximityHealthCheckManager;
    private Context context;

    public LocationHealthCheckManager(Context context) {
        // Only the application context is kept, so no reference to the context passed in is held.
        this.context = context.getApplicationContext();
    }

    public boolean isDisabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isDisable = LocationUtils.isDisabled(context);

            if (proximityHealthCheckManager != null) {
                if (isDisable) {
                    Logger.d(TAG, "The network provider is disable, check your Location and WIFI settings. They are needed from Android 6 to use locations services.");
                    proximityHealthCheckManager.onProximityServiceDown(STATUS_LOCATION_DISABLE, "The network provider is disable, check your Location and WIFI settings. They are needed from Android 6 to use locations services.");
                } else {
                    // Clears 43 every time location is on; the manager ignores this when service 4
                    // holds no code.
                    proximityHealthCheckManager.onProximityServiceUp(STATUS_LOCATION_DISABLE);
                }
            }

            return isDisable;
        } else {
            return false;
        }
    }

    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityErrorGroup() {
        return proximityHealthCheckManager;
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
}
