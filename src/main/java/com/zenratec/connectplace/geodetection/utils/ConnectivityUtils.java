/*
 * Answers connectivity questions by asking the ConnectivityManager system service; each method
 * returns false when that service is unavailable.
 */
package com.zenratec.connectplace.geodetection.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

    public static boolean isOnline(Context context) {
        boolean state = false;
        ConnectivityManager cnx = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cnx != null) {

            NetworkInfo[] info = cnx.getAllNetworkInfo();
            // Any connected entry among all reported networks makes the result true; the loop
            // keeps going but never sets it back to false.
            for (NetworkInfo anInfo : info) {
                if (anInfo.isConnected()) {
                    state = true;
                }
            }

        }

        return state;
    }

    public static boolean isMobileEnabled(Context context) {
        boolean state = false;
        ConnectivityManager cnx = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cnx != null) {

            NetworkInfo info = cnx.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The result is true as soon as the platform reports any mobile-type network entry;
            // that entry's connected state is not consulted.
            if (info != null) {
                state = true;
            }

        }

        return state;
    }

    public static boolean canScanWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) return false;
        final NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // With no Wi-Fi network type reported the answer is false; otherwise availability decides,
        // not whether Wi-Fi is connected.
        if (wifi == null) return false;
        return wifi.isAvailable();
    }
}
