// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here. It hands on to android.location.LocationManager: every request is served by its GPS provider.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

    static final String PROVIDER = LocationManager.GPS_PROVIDER;
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Context getApplicationContext() {
        return context;
    }

    public Task<Location> getLastLocation() {
        try {
            return Task.forResult(locationManager.getLastKnownLocation(PROVIDER));
        } catch (SecurityException e) {
            return Task.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            private int updates;

            @Override
            public void onLocationChanged(Location location) {
                if (++updates >= request.getNumUpdates()) {
                    removeLocationUpdates(callback);
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            removeLocationUpdates(callback);
            synchronized (LISTENERS) {
                LISTENERS.put(callback, listener);
            }
            // The minimum time between updates is the request's fastest interval, and its interval
            // and priority are ignored, whereas Play services schedules updates by the interval
            // and priority.
            locationManager.requestLocationUpdates(PROVIDER, request.getFastestInterval(), 0, listener, looper);
            return Task.forResult(null);
        } catch (SecurityException e) {
            return Task.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        try {
            // numUpdates is not applied on this path, so the PendingIntent keeps receiving updates
            // until removed, unlike Play services, which stops after that many.
            locationManager.requestLocationUpdates(PROVIDER, request.getFastestInterval(), 0, pendingIntent);
            return Task.forResult(null);
        } catch (SecurityException e) {
            return Task.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        locationManager.removeUpdates(pendingIntent);
        return Task.forResult(null);
    }
}
