/*
 * Shows that once the host reports a displayed in-app action as done, the SDK never tells it to
 * remove that action: a repeat detection and the later exit of the same place leave only the
 * single create event in the recorder.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InAppActionDoneTest extends StandInTest {

    @Test
    public void anActionTheHostHasDoneIsReleasedWithoutARemoval() throws Exception {
        InAppActionRecorder recorder = InAppActionTest.listenInForeground(this);
        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> recorder.lastStatus != null);

        recorder.lastStatus.actionIsDone();
        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        HerowDetectionManager.getInstance().stopEmittingIn(500);
        // Advances the main looper's clock by two seconds, past the 500 ms stop; the real sleep
        // and the last idle then let work from other threads post back and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("create place-louvre Louvre nearby"), recorder.events);
    }
}
