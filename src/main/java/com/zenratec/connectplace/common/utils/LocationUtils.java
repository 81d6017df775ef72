/*
 * Treats location as disabled only when none of the providers listed by LocationManager is
 * enabled; an empty provider list also counts as disabled.
 */
package com.zenratec.connectplace.common.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class LocationUtils {

    private static final String TAG = "LocationUtils";

    public static boolean isDisabled(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                return false;
            }
        }
        return true;
    }

}
