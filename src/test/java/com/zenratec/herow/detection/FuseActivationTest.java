/*
 * Two checks of the fuse that trips when location updates come too often. The first sets
 * positionReportInterval to 2 in the served geodetection config, starts the SDK with GPS on, and
 * feeds a fix after every 11 seconds of looper time until the registered callback reports a trip
 * with a limit of 2. The second drives FuseLocationsManager directly, with a stored limit of 2 and
 * fix times on each side of a two-hour gap, and expects the fuse to be tripped.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.location.FuseLocationsManager;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FuseActivationTest extends StandInTest {

    @Test
    public void tooManyBackgroundUpdatesTripTheFuse() throws Exception {
        // Starts from the server's own config file, so only one field differs in the geodetection
        // section served back.
        JsonObject geodetection = JsonParser.parseReader(new FileReader("stubs/standin/server/data/config.json")).getAsJsonObject().getAsJsonObject("geodetection");
        geodetection.getAsJsonObject("geofence").getAsJsonObject("android").addProperty("positionReportInterval", 2);
        server.overrideConfig("geodetection", geodetection);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startSdk();
        AtomicInteger fuse = new AtomicInteger();
        // Only maxUpdates is kept; zero means not yet tripped, which is why the loop and await
        // test for a non-zero value.
        FuseActivationCallback callback = (maxUpdates, until, fuseTime) -> fuse.set(maxUpdates);
        GeoDetectionManager.getInstance().registerFuseActivationCallback(callback);

        long start = System.currentTimeMillis();
        // Fixes sent before the SDK listens, or while its first places fetch runs, don't count.
        for (int i = 0; i < 20 && fuse.get() == 0; i++) {
            // Each fix follows 11 seconds of looper time, so scheduled work runs between fixes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // Latitude steps 0.01 degree per fix so every fix is a new position: fix 3 is at
            // 45.03, 4.
            location.setLatitude(45 + i * 0.01);
            location.setLongitude(4);
            location.setAccuracy(10);
            // Fix times are 11 s apart from start, matching the looper steps; fix 5 is at start +
            // 55,000 ms.
            location.setTime(start + i * 11000L);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            // A wall-time pause lets background threads handle the fix before the next one.
            Thread.sleep(300);
        }
        TestSdk.await(() -> fuse.get() != 0);
        assertEquals(2, fuse.get());
    }

    @Test
    public void theFuseStillTripsAfterAWindowEndsUntripped() {
        // A fresh preferences store holding a limit of 2; apply commits it before the manager is
        // built on the same store.
        DataHolder dataHolder = new DataHolderSharedPreferences(RuntimeEnvironment.getApplication(), "fuse");
        dataHolder.putInt("geodetection.maxAuthorizedUpdates", 2);
        dataHolder.apply();
        FuseLocationsManager fuseLocationsManager = new FuseLocationsManager(dataHolder);
        long start = System.currentTimeMillis();

        // two hours between the first fixes end the one-hour window, then fixes come each second
        for (long time : new long[]{start, start + 7200000L, start + 7201000L, start + 7202000L, start + 7203000L}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setTime(time);
            // Each fix goes in as a result whose last and only location is that fix.
            fuseLocationsManager.updateFuseState(new LocationResult(location, Collections.singletonList(location)));
        }

        // Four fixes fall within 3 s from start + 7,200,000, more than the limit of 2, so the fuse
        // must be tripped.
        assertTrue(fuseLocationsManager.isFuseActivated());
    }
}
