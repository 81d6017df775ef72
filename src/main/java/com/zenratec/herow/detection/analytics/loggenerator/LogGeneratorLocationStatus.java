/*
 * Logs location availability: whether the network and GPS providers are enabled, and the coarse
 * and fine location permission statuses. All four values are restored from the data holder at
 * construction and written back whenever they change. Provider states are read each time an
 * activity resumes, and a log is sent if either provider changed or was never stored. Permission
 * updates log at once when a location permission's status differs. Every log carries all four
 * current values, not only the one that changed.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogLocationStatus;

import java.util.List;

public class LogGeneratorLocationStatus implements Application.ActivityLifecycleCallbacks, PermissionListener {

    /**
     * Data-holder keys for the four stored values; the permission keys hold the enum name and the
     * provider keys hold a boolean.
     */
    static final String KEY_FINE_LOCATION_STATUS = "fineLocationStatus";
    static final String KEY_COARSE_LOCATION_STATUS = "coarseLocationStatus";
    static final String KEY_NETWORK_LOCATION_PROVIDER = "networkLocationProvider";
    static final String KEY_GPS_LOCATION_PROVIDER = "gpsLocationProvider";
    private final DataHolder dataHolder;
    private boolean lastNetworkProviderStatus;
    private boolean lastGPSProviderStatus;
    private PermissionStatus lastCoarseLocationStatus;
    private PermissionStatus lastFineLocationStatus;
    private final AnalyticsManager analyticsManager;

    public LogGeneratorLocationStatus(AnalyticsManager analyticsManager, DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.analyticsManager = analyticsManager;
        // Defaults to false when nothing is stored, but the missing key is later detected through
        // contains, so the first resume still logs.
        lastNetworkProviderStatus = dataHolder.getBoolean(KEY_NETWORK_LOCATION_PROVIDER, false);
        lastGPSProviderStatus = dataHolder.getBoolean(KEY_GPS_LOCATION_PROVIDER, false);
        initializeCoarseLocationStatus(KEY_COARSE_LOCATION_STATUS, dataHolder);
        initializeFineLocationStatus(KEY_FINE_LOCATION_STATUS, dataHolder);
    }

    private void initializeCoarseLocationStatus(String key, DataHolder dataHolder) {
        // An empty or null value falls back to NEVER_REQUESTED. A stored value must be an exact
        // PermissionStatus name, or valueOf throws IllegalArgumentException.
        String coarseLocationStatus = dataHolder.getString(key);
        if (!TextUtils.isEmpty(coarseLocationStatus)) {
            lastCoarseLocationStatus = PermissionStatus.valueOf(coarseLocationStatus);
        } else {
            lastCoarseLocationStatus = PermissionStatus.NEVER_REQUESTED;
        }
    }

    private void initializeFineLocationStatus(String key, DataHolder dataHolder) {
        String locationStatus = dataHolder.getString(key);
        if (!TextUtils.isEmpty(locationStatus)) {
            lastFineLocationStatus = PermissionStatus.valueOf(locationStatus);
        } else {
            lastFineLocationStatus = PermissionStatus.NEVER_REQUESTED;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Provider states are sampled on every activity resume, so a change in settings is seen
        // the next time any activity resumes.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            checkNetwokStatus(locationManager);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void checkNetwokStatus(LocationManager locationManager) {
        // Both checks run before the decision, so each one stores its own change even when the
        // other also changed.
        boolean isNetworkProviderEnabled = checkNetworkProviderStatus(locationManager);
        boolean isGPSProviderEnabled = checkGPSProviderStatus(locationManager);
        boolean sendLog = isGPSProviderEnabled || isNetworkProviderEnabled;
        if (sendLog) {
            // Example: network stays on and GPS turns off; the GPS check returns true and stores
            // false, and the log carries network true and GPS false.
            analyticsManager.sendLog(new HerowLogLocationStatus(lastNetworkProviderStatus, lastGPSProviderStatus, lastCoarseLocationStatus, lastFineLocationStatus));
        }
    }

    private boolean checkNetworkProviderStatus(LocationManager locationManager) {
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Reports no change only when the stored key exists and the live value equals the last
        // one. Otherwise it records and stores the new value and returns true.
        if (!(lastNetworkProviderStatus != isNetworkProviderEnabled || !dataHolder.contains(KEY_NETWORK_LOCATION_PROVIDER))) {
            return false;
        } else {
            lastNetworkProviderStatus = isNetworkProviderEnabled;
            dataHolder.putBoolean(KEY_NETWORK_LOCATION_PROVIDER, lastNetworkProviderStatus);
            dataHolder.apply();
            return true;
        }
    }

    private boolean checkGPSProviderStatus(LocationManager locationManager) {
        boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The same rule as the network check, applied to the GPS provider and its key.
        if (!(lastGPSProviderStatus != isGPSProviderEnabled || !dataHolder.contains(KEY_GPS_LOCATION_PROVIDER))) {
            return false;
        } else {
            lastGPSProviderStatus = isGPSProviderEnabled;
            dataHolder.putBoolean(KEY_GPS_LOCATION_PROVIDER, lastGPSProviderStatus);
            dataHolder.apply();
            return true;
        }
    }

    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissions) {
        // Each location permission entry in the list is processed.
        for (PermissionInfo permissionInfo : permissions) {
            // Permissions other than coarse and fine location are ignored.
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionInfo.getPermission())) {
                if (lastCoarseLocationStatus != permissionInfo.getPermissionStatus()) {
                    lastCoarseLocationStatus = permissionInfo.getPermissionStatus();
                    // Stored before logging, so a restart compares against the status just
                    // reported.
                    dataHolder.putString(KEY_COARSE_LOCATION_STATUS, lastCoarseLocationStatus.toString());
                    dataHolder.apply();
                    // If one update changes both permissions, two logs are sent. The first carries
                    // whichever permission was processed first in its new state and the other in
                    // its old state.
                    analyticsManager.sendLog(new HerowLogLocationStatus(lastNetworkProviderStatus, lastGPSProviderStatus, lastCoarseLocationStatus, lastFineLocationStatus));
                }
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionInfo.getPermission())) {
                if (lastFineLocationStatus != permissionInfo.getPermissionStatus()) {
                    lastFineLocationStatus = permissionInfo.getPermissionStatus();
                    dataHolder.putString(KEY_FINE_LOCATION_STATUS, lastFineLocationStatus.toString());
                    dataHolder.apply();
                    analyticsManager.sendLog(new HerowLogLocationStatus(lastNetworkProviderStatus, lastGPSProviderStatus, lastCoarseLocationStatus, lastFineLocationStatus));
                }
            }
        }
    }
}
