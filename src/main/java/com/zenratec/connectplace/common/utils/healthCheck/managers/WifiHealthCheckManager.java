/*
 * Checks whether Wi-Fi is switched off and reports it to the health-check manager as code 47 under
 * service type 4, which it shares with the location and permission checkers. Each isDisabled call
 * either adds or clears 47. The manager is attached through setProximityHealthCheckManager, which
 * also registers service 4.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/**
 * Check if the wifi is enabled
 */

public class WifiHealthCheckManager implements ProximityHealthCheckManagerRegister {
    private static final String TAG = "LocationHealthCheckManager";

    static final int SERVICE_TYPE = 4;

    /**
     * 4 * 10 + 7 = 47, which maps back to service 4 in the manager.
     */
    static final int STATUS_WIFI_DISABLE = SERVICE_TYPE * 10 + 7;

    private ProximityHealthCheckManager proximityHealthCheckManager;
    private final WifiManager wifiManager;

    public WifiHealthCheckManager(Context context) {
        // The WifiManager is taken from the application context once and reused by each check.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isDisabled() {
        boolean isDisable = !wifiManager.isWifiEnabled();

        if (proximityHealthCheckManager != null) {
            if (isDisable) {
                Logger.d(TAG, "the wifi is disabled, the geofencing may not working as expected");
                proximityHealthCheckManager.onProximityServiceDown(STATUS_WIFI_DISABLE, "the wifi is disabled, the geofencing may not working as expected");
            } else {
                // Clearing 47 notifies listeners only when service 4 holds some code, and the
                // service may stay down because of 41, 42 or 43.
                proximityHealthCheckManager.onProximityServiceUp(STATUS_WIFI_DISABLE);
            }
        }

        return isDisable;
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
