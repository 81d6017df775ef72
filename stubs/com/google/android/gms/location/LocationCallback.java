// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
