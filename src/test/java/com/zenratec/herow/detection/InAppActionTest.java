/*
 * Checks the foreground path: with an activity up and a recorder registered, emitting a place
 * gives a create callback with its title, and stopping the emission gives a remove with the
 * PLACE_EXIT status. Other tests reuse listenInForeground for the same setup.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InAppActionTest extends StandInTest {

    /** The SDK started with the app in the foreground and a host listening to in-app actions. */
    static InAppActionRecorder listenInForeground(StandInTest test) throws Exception {
        test.startSdk();
        Robolectric.buildActivity(Activity.class).setup();
        // Runs what the activity launch posted, over one simulated second, before the listener is
        // registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        InAppActionRecorder recorder = new InAppActionRecorder();
        HerowDetectionManager.getInstance().registerInAppActionListener(recorder);
        return recorder;
    }

    @Test
    public void aDetectedPlaceBecomesAnInAppActionUntilItIsLeft() throws Exception {
        InAppActionRecorder recorder = listenInForeground(this);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> !recorder.events.isEmpty());
        assertEquals("create place-louvre Louvre nearby", recorder.events.get(0));

        // A delay of 0 ends the emission at once, and the remove callback awaited next is expected
        // to carry PLACE_EXIT.
        HerowDetectionManager.getInstance().stopEmittingIn(0);
        TestSdk.await(() -> recorder.events.size() > 1);
        assertEquals("remove place-louvre PLACE_EXIT", recorder.events.get(1));
    }
}
