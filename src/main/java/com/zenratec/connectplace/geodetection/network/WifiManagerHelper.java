/*
 * Starts a Wi-Fi scan and makes sure NetworkCollector hears back, either from the scan-results
 * broadcast or from a runnable posted one minute later. registerBroadcastReceiver stores the
 * context, location request builder and WifiManager in static fields, raises the pending-request
 * counter and starts the scan. ScanWifiBroadcast lowers the counter and cancels the runnable when
 * results arrive first.
 */
package com.zenratec.connectplace.geodetection.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zenratec.connectplace.bgthread.foregroundNotification.ForegroundNotificationTaskService;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.location.background.ForegroundOneTimeLocationTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class which allow to fetch Wifi network in range
 */
public class WifiManagerHelper {

    private static final String TAG = "WifiManagerHelper";
    private static Context applicationContext;
    /**
     * Number of scans requested but not yet answered; package-private so ScanWifiBroadcast can
     * read and decrement it.
     */
    static final AtomicInteger scanRequestedCount = new AtomicInteger(0);
    private static WifiManager wifiManager;
    private static LocationRequestBuilder locationRequestBuilder;
    /**
     * Fallback that runs one minute after a scan and reads the cached results. With none cached,
     * it launches a one-time location task through the foreground notification service instead of
     * reporting Wi-Fi.
     */
    private static Runnable wifiScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (wifiManager != null) {
                // Decrements with no floor, so a broadcast arriving after this sees 0 or less and
                // is ignored by the receiver.
                scanRequestedCount.getAndDecrement();

                List<String> wifiBSSIDs = new ArrayList<>();

                for (ScanResult result : wifiManager.getScanResults()) {
                    wifiBSSIDs.add(result.BSSID.toUpperCase().replace(':', '-'));
                }

                Logger.d(TAG, "wifiBSSIDs.size(): " + wifiBSSIDs.size());
                if (!wifiBSSIDs.isEmpty()) {
                    NetworkCollector.onWifiResult(wifiBSSIDs);
                } else {
                    ForegroundNotificationTaskService.launchForegroundNotificationTask(applicationContext,
                            new ForegroundOneTimeLocationTask(locationRequestBuilder));
                }
            }
        }
    };

    /**
     * Records the state the fallback runnable needs, then starts a scan.
     */
    public static void registerBroadcastReceiver(Context context, LocationRequestBuilder locationRequestBuilder) {
        applicationContext = context.getApplicationContext();
        WifiManagerHelper.locationRequestBuilder = locationRequestBuilder;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanRequestedCount.incrementAndGet();

        Logger.d(TAG, "SEND Request count=" + scanRequestedCount.get());

        startScan();
    }

    private static void startScan() {
        if (wifiManager != null) {
            // startScan on every version: from Android 10 the system throttles it, while a
            // disconnect and reconnect does nothing for apps and would drop the user's Wi-Fi.
            wifiManager.startScan();
            // Posting the same Runnable object each time lets removeCallbacks in
            // stopWifiScanRunnable cancel every pending fallback at once.
            BackgroundTaskManager.obtainHandler().postDelayed(wifiScanRunnable, TimeUnit.MINUTES.toMillis(1));
        }
    }

    public static void stopWifiScanRunnable() {
        BackgroundTaskManager.obtainHandler().removeCallbacks(wifiScanRunnable);
    }
}
