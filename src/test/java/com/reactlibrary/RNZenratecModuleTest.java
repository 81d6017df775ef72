package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;
import com.zenratec.herow.detection.HerowDetectionManager;
import com.zenratec.herow.optin.OPTIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RNZenratecModuleTest extends StandInTest {

    @Test
    public void javascriptGrantsOptinsByNameAndHearsInAppActionsComeAndGo() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // A copy-on-write list keeps the listener's additions and the polling in TestSdk.await
        // from clashing.
        List<String> events = new CopyOnWriteArrayList<>();
        reactContext.addJSCallListener((module, method, args) ->
                events.add(args[0] + " " + ((WritableNativeMap) args[1]).getString("id")));
        List<NativeModule> modules = new RNZenratecPackage().createNativeModules(reactContext);
        // The cast relies on this module being first in the list the package returns.
        RNZenratecModule module = (RNZenratecModule) modules.get(0);
        assertEquals("RNZenratec", module.getName());

        module.updateOptin("USER_DATA", true);
        module.allOptinsAreUpdated();
        assertTrue(herowInitializer.isOptinAuthorized(OPTIN.USER_DATA));
        // The module does not accept every option name: "LOCATION" is refused with
        // IllegalArgumentException instead of being ignored.
        assertThrows(IllegalArgumentException.class, () -> module.updateOptin("LOCATION", true));

        TestSdk.synchronize(herowInitializer);
        // Sets up an activity and gives the main looper a second of time, so work posted to the
        // main thread runs before listening starts.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        module.startListeningInAppAction();
        // Emitting "place-louvre" must produce a CreateInAppAction call carrying that id, and
        // stopping must produce the matching RemoveInAppAction call.
        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> events.contains("CreateInAppAction place-louvre"));

        HerowDetectionManager.getInstance().stopEmittingIn(0);
        TestSdk.await(() -> events.contains("RemoveInAppAction place-louvre"));
    }
}
