// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context.getApplicationContext());
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return GeofencingClient.obtain(context.getApplicationContext());
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context.getApplicationContext());
    }
}
