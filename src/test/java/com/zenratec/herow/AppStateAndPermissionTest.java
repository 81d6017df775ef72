/*
 * Registers app-state and permission listeners on an initialised SDK and adds fine location to the
 * checked permissions. It then takes one activity through setup, pause and stop. The test expects
 * the background and foreground events in order, and fine location reported as granted.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStateAndPermissionTest extends StandInTest {

    @Test
    public void listenersHearTheAppStateAndThePermissions() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        List<String> states = new ArrayList<>();
        // Each callback appends a short tag, so the exact sequence can be asserted.
        AppStateListener appStateListener = new AppStateListener() {
            public void onAppInForeground() { states.add("fg"); }
            public void onAppInBackground() { states.add("bg"); }
        };
        List<PermissionInfo> permissions = new ArrayList<>();
        // Every report's entries are appended, so the same permission may appear more than once.
        PermissionListener permissionListener = permissions::addAll;
        herowInitializer.registerAppStateListener(appStateListener);
        herowInitializer.registerPermissionListener(permissionListener);
        herowInitializer.addPermissionToCheck(Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The main looper is idled after each lifecycle change so that the callbacks posted there
        // are delivered before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The leading "bg" arrives before any activity starts; setup then gives "fg", and pause
        // plus stop give the second "bg".
        assertEquals(List.of("bg", "fg", "bg"), states);
        // findFirst().get() throws if fine location was never reported.
        PermissionInfo fineLocation = permissions.stream()
                .filter(p -> p.getPermission().equals(Manifest.permission.ACCESS_FINE_LOCATION)).findFirst().get();
        assertEquals(PermissionStatus.GRANTED, fineLocation.getPermissionStatus());
    }
}
