/*
 * Routes incoming broadcasts by action. Significant-displacement intents, such as those sent
 * through BackgroundLocationLauncher's PendingIntent, are handed to LocationDispatcherTask when
 * they carry a fused LocationResult. Geofence intents are logged in detail when they parse to an
 * event with a positive transition, and are then always passed to GeofencingEventHandler to be
 * saved.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.geofencing.GeofencingEventHandler;
import com.zenratec.connectplace.geodetection.location.LocationDispatcherTask;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationResult;

/**
 * {@link BroadcastReceiver} receiving the significant displacement updates and the geofencing events.
 */
public class LocationReceiver extends BroadcastReceiver {

    public static final String ACTION_SIGNIFICANT_DISPLACEMENT = "com.zenratec.connectplace.geodetection.action.SIGNIFICANT_DISPLACEMENT";
    public static final String ACTION_RECEIVE_GEOFENCE         = "com.zenratec.connectplace.geodetection.action.RECEIVE_GEOFENCE";

    private static final String TAG = LocationReceiver.class.getSimpleName();

    public LocationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with no action, and any action other than the two constants, are ignored.
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_SIGNIFICANT_DISPLACEMENT:
                handleSignificantDisplacement(intent);
                break;

            case ACTION_RECEIVE_GEOFENCE:
                handleReceiveGeofencingEvent(context, intent);
                break;

        }

    }

    private void handleReceiveGeofencingEvent(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        Logger.d(TAG, "geofencingEvent=" + geofencingEvent);

        // The null and positive-transition checks guard only the debug logging; the raw intent is
        // still passed on to be saved in every case.
        if ((geofencingEvent != null) && (geofencingEvent.getGeofenceTransition() > 0)) {
            Logger.d(TAG, "geofenceTransition(): " + geofencingEvent.getGeofenceTransition());
            Logger.d(TAG, "getTriggeringLocation(): " + geofencingEvent.getTriggeringLocation());
            Logger.d(TAG, "getTriggeringGeofences(): " + geofencingEvent.getTriggeringGeofences().size());
        }

        GeofencingEventHandler.saveGeofencingEvent(context, intent);
    }

    private void handleSignificantDisplacement(Intent intent) {
        // Intents that carry no LocationResult are dropped; otherwise the extracted result goes to
        // LocationDispatcherTask.
        if (LocationResult.hasResult(intent)) {
            LocationDispatcherTask.launchTask(LocationResult.extractResult(intent));
        }
    }

}
