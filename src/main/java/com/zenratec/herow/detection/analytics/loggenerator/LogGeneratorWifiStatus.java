/*
 * Records Wi-Fi on/off changes as analytics logs, checked each time an activity resumes. On each
 * resume it reads the last stored flag from the DataHolder and asks the system WifiManager for the
 * current state. When the state differs, or no flag has been stored yet, it stores and applies the
 * new flag, then sends a HerowLogWifiStatus through the AnalyticsManager. The other lifecycle
 * callbacks do nothing, so the instance must be registered for activity lifecycle callbacks to
 * have any effect.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogWifiStatus;

public class LogGeneratorWifiStatus implements Application.ActivityLifecycleCallbacks {

    /**
     * DataHolder key for the last Wi-Fi state that was logged; it is read on every resume and
     * written only when a log is sent.
     */
    public static final String WIFI_STATUS_ENABLED = "com.zenratec.herow.beacon.analytics.loggenerator.wifiStatus";
    private boolean lastWifiStatus;
    private final DataHolder dataHolder;
    private final AnalyticsManager analyticsManager;

    public LogGeneratorWifiStatus(AnalyticsManager analyticsManager,
                           DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.analyticsManager = analyticsManager;
        // Filled in here and refreshed again on every resume, so the comparison always uses the
        // stored value rather than one kept from an earlier call.
        lastWifiStatus = dataHolder.getBoolean(WIFI_STATUS_ENABLED, false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastWifiStatus = dataHolder.getBoolean(WIFI_STATUS_ENABLED, false);
        boolean currentWifiStatus = isWifiOn(activity.getApplicationContext());
        // Log when the status changed or was never stored
        if (!(currentWifiStatus == lastWifiStatus && dataHolder.contains(WIFI_STATUS_ENABLED))) {
            // The flag is stored and applied before the log is sent, so the next resume compares
            // against this new state.
            dataHolder.putBoolean(WIFI_STATUS_ENABLED, currentWifiStatus);
            dataHolder.apply();
            HerowLogWifiStatus log = new HerowLogWifiStatus(currentWifiStatus);
            analyticsManager.sendLog(log);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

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

    /**
     * Uses the application context for the service lookup; if no WifiManager is returned, Wi-Fi is
     * reported as off.
     */
    private boolean isWifiOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return  wifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }

}
