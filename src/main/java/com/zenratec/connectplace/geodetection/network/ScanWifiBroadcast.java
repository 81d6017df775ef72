/*
 * Broadcast receiver for Wi-Fi scan results that turns an awaited result into a list of BSSIDs for
 * NetworkCollector and cancels WifiManagerHelper's one-minute fallback.
 */
package com.zenratec.connectplace.geodetection.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScanWifiBroadcast extends BroadcastReceiver {
    private static final String TAG = "ScanWifiBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null || !action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) return;

        Logger.d(TAG, "RECEIVED Request count=" + WifiManagerHelper.scanRequestedCount.get());

        // Reads the counter before decrementing it. With no request pending, e.g. a count of 0,
        // getAndDecrement returns 0, the counter is put back from -1 to 0 and the broadcast is
        // ignored.
        if (WifiManagerHelper.scanRequestedCount.getAndDecrement() <= 0) {
            WifiManagerHelper.scanRequestedCount.set(0);
            return;
        }

        WifiManagerHelper.stopWifiScanRunnable();

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            List<String> bssids = new ArrayList<>();

            List<ScanResult> results = wifiManager.getScanResults();
            for (ScanResult result : results) {
                // Normalises each BSSID to upper case with dashes, e.g. aa:bb:cc:dd:ee:ff becomes
                // AA-BB-CC-DD-EE-FF.
                bssids.add(result.BSSID.toUpperCase().replace(':', '-'));
            }

            NetworkCollector.onWifiResult(bssids);
        }

    }
}
