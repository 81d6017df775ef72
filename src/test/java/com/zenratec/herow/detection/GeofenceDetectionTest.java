/*
 * Checks geofence detection end to end with GPS fixes from the shadow LocationManager. A first fix
 * must reach the server as a geofence request with its accuracy and time intact, then yield an
 * enter transition, place-louvre in proximity and a location callback. A second fix farther away
 * must yield an exit. Three callbacks registered on HerowDetectionManager record what the SDK
 * reports in copy-on-write lists that await reads from the test thread.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.GeofencingCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeofenceDetectionTest extends StandInTest {

    /**
     * Builds a GPS fix with 10 m accuracy, stamped with the current wall and elapsed-realtime
     * clocks.
     */
    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void aMoveIntoAGeofenceIsAnEnterAndAMoveOutAnExit() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on before startSdk, so the provider is enabled when the SDK starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startSdk();

        List<Integer> transitions = new CopyOnWriteArrayList<>();
        List<String> placesInProximity = new CopyOnWriteArrayList<>();
        List<Location> locations = new CopyOnWriteArrayList<>();
        // One entry per triggering geofence, so an event for two geofences adds its transition
        // twice.
        GeofencingCallback geofencingCallback = event -> {
            for (Geofence geofence : event.getTriggeringGeofences()) {
                transitions.add(event.getGeofenceTransition());
            }
        };
        PlaceInProximityInBackground inProximity = (detectionManager, places) -> {
            for (Place place : places) {
                placesInProximity.add(place.getId());
            }
        };
        // Keeps only the last location of each result.
        LocationCallback locationCallback = result -> locations.add(result.getLastLocation());
        HerowDetectionManager detection = HerowDetectionManager.getInstance();
        detection.registerGeofencingCallback(geofencingCallback);
        detection.registerPlaceInProximityInBackground(inProximity);
        detection.registerLocationCallback(locationCallback);

        Location fix = location(48.8610, 2.3380);
        shadowOf(locationManager).simulateLocation(fix);
        TestSdk.await(() -> server.requests().contains("POST /v2/sdk/geofence"));
        // the fix went through the background task queue, and came back whole
        JsonObject sent = JsonParser.parseString(server.lastBody("/v2/sdk/geofence")).getAsJsonObject().getAsJsonObject("loc");
        // Accuracy must come back as exactly 10 and the timestamp must equal the fix's time in
        // milliseconds.
        assertEquals(10, sent.get("horizontalAccuracy").getAsFloat(), 0);
        assertEquals(fix.getTime(), sent.get("timestamp").getAsLong());
        TestSdk.await(() -> transitions.contains(Geofence.GEOFENCE_TRANSITION_ENTER));
        TestSdk.await(() -> placesInProximity.contains("place-louvre"));
        // By the time of the enter, the fix has also reached the location callback.
        assertTrue(!locations.isEmpty());

        // A fix at 48.8700, 2.3600 lies about 1.9 km from the first one (0.009° of latitude,
        // 0.022° of longitude), and must trigger the exit.
        shadowOf(locationManager).simulateLocation(location(48.8700, 2.3600));
        TestSdk.await(() -> transitions.contains(Geofence.GEOFENCE_TRANSITION_EXIT));
    }
}
