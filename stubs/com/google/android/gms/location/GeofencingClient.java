// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here. It keeps the geofences it is given and, on every location
// that LocationManager reports, works out enters and exits and sends their PendingIntent with
// the extras that GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class GeofencingClient implements LocationListener {

    private static GeofencingClient instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<String, Registered> geofences = new LinkedHashMap<>();
    private boolean listening;

    private static final class Registered {
        final CircularGeofence geofence;
        final PendingIntent pendingIntent;
        boolean inside;

        Registered(CircularGeofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    static synchronized GeofencingClient obtain(Context context) {
        if (instance == null || instance.context != context) {
            instance = new GeofencingClient(context);
        }
        return instance;
    }

    private GeofencingClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        Location last;
        try {
            last = locationManager.getLastKnownLocation(FusedLocationProviderClient.PROVIDER);
            if (!listening) {
                locationManager.requestLocationUpdates(FusedLocationProviderClient.PROVIDER, 0, 0, this, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            return Task.forException(e);
        }
        List<String> entered = new ArrayList<>();
        // There is no cap on the number of geofences here, while Play services refuses more than
        // 100 per app with GEOFENCE_TOO_MANY_GEOFENCES.
        for (Geofence geofence : request.geofences) {
            Registered registered = new Registered((CircularGeofence) geofence, pendingIntent);
            registered.inside = last != null && registered.geofence.contains(last);
            geofences.put(geofence.getRequestId(), registered);
            // Only the enter initial trigger is honoured; Play services also supports exit and
            // dwell initial triggers, which this stub never fires.
            if (registered.inside && request.initialTrigger == GeofencingRequest.INITIAL_TRIGGER_ENTER
                    && (registered.geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                entered.add(geofence.getRequestId());
            }
        }
        if (!entered.isEmpty()) {
            send(pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER, entered, last);
        }
        return Task.forResult(null);
    }

    public synchronized Task<Void> removeGeofences(List<String> requestIds) {
        for (String requestId : requestIds) {
            geofences.remove(requestId);
        }
        return Task.forResult(null);
    }

    public synchronized Task<Void> removeGeofences(PendingIntent pendingIntent) {
        Iterator<Registered> iterator = geofences.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pendingIntent.equals(pendingIntent)) {
                iterator.remove();
            }
        }
        return Task.forResult(null);
    }

    /**
     * Transitions come only from the GPS fixes this listener receives, and no error event such as
     * GEOFENCE_NOT_AVAILABLE is ever sent when location is turned off, as Play services does.
     */
    @Override
    public synchronized void onLocationChanged(Location location) {
        Map<PendingIntent, List<String>> enters = new LinkedHashMap<>();
        Map<PendingIntent, List<String>> exits = new LinkedHashMap<>();
        for (Registered registered : geofences.values()) {
            boolean inside = registered.geofence.contains(location);
            if (inside != registered.inside) {
                registered.inside = inside;
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((registered.geofence.transitionTypes & transition) != 0) {
                    (inside ? enters : exits).computeIfAbsent(registered.pendingIntent, key -> new ArrayList<>())
                            .add(registered.geofence.requestId);
                }
            }
        }
        for (Map.Entry<PendingIntent, List<String>> entry : exits.entrySet()) {
            send(entry.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, entry.getValue(), location);
        }
        for (Map.Entry<PendingIntent, List<String>> entry : enters.entrySet()) {
            send(entry.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, entry.getValue(), location);
        }
    }

    private void send(PendingIntent pendingIntent, int transition, List<String> requestIds, Location location) {
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds.toArray(new String[0]));
        fillIn.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            removeGeofences(pendingIntent);
        }
    }
}
