/*
 * Registers a background location request with the fused provider that delivers each update as a
 * broadcast to LocationReceiver, under ACTION_SIGNIFICANT_DISPLACEMENT, instead of through an
 * in-process callback. startUpdate builds the request from the injected LocationRequestBuilder
 * using the stored interval and priority. stopUpdate removes that request by building an equal
 * PendingIntent again, so the launcher keeps no handle to the registration between the two calls.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;

public class BackgroundLocationLauncher implements LocationLauncher<Object> {


    public static final String PROVIDER = "BackgroundSignificantDisplacementTask";
    /**
     * Request code of the broadcast PendingIntent; together with the intent's component and
     * action, it makes every getPendingIntent call resolve to the same PendingIntent.
     */
    private static final int REQUEST_CODE = 20081;
    private static final String TAG = "BACKGROUND_LOCATION";

    private final Context applicationContext;
    private final FusedLocationProviderClient locationClient;
    private final long nextUpdateInterval;
    private final int priority;
    private final LocationRequestBuilder locationRequestBuilder;

    public BackgroundLocationLauncher(Context applicationContext, FusedLocationProviderClient locationClient, LocationRequestBuilder locationRequestBuilder,
                                      long nextUpdateInterval, int priority) {
        this.applicationContext = applicationContext;
        this.locationClient = locationClient;
        this.locationRequestBuilder = locationRequestBuilder;
        this.nextUpdateInterval = nextUpdateInterval;
        this.priority = priority;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startUpdate() {
        LocationRequest backgroundLocationRequest = locationRequestBuilder.buildBgLocationRequest(applicationContext, nextUpdateInterval, priority);
        locationClient.requestLocationUpdates(backgroundLocationRequest, getPendingIntent());
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(applicationContext, LocationReceiver.class);
        intent.setAction(LocationReceiver.ACTION_SIGNIFICANT_DISPLACEMENT);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent, which lets stopUpdate
        // remove the registration made by startUpdate without keeping a reference to it.
        return PendingIntent.getBroadcast(applicationContext, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public void stopUpdate() {
        locationClient.removeLocationUpdates(getPendingIntent());
    }

    /**
     * Interval and priority are final and fixed at construction, so changing them needs a new
     * launcher and a new startUpdate.
     */
    @Override
    public void updateParameters(@NonNull Object parameter) {
        // nothing to do here
    }
}
