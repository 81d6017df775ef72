package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionStatusManagerListener;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InAppActionTest extends StandInTest {

    @Test
    public void aDetectedPlaceBecomesAnInAppActionUntilItIsLeft() throws Exception {
        startSdk();
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<String> events = new CopyOnWriteArrayList<>();
        InAppActionListener<HerowPlaceInAppAction> listener = new InAppActionListener<HerowPlaceInAppAction>() {
            public boolean createInAppAction(HerowPlaceInAppAction action, InAppActionStatusManagerListener status) {
                events.add("create " + action.getPlaceId() + " " + action.getTitle());
                return true;
            }

            public boolean removeInAppAction(HerowPlaceInAppAction action, InAppActionRemoveStatus removeStatus) {
                events.add("remove " + action.getPlaceId() + " " + removeStatus);
                return true;
            }
        };
        HerowDetectionManager.getInstance().registerInAppActionListener(listener);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> !events.isEmpty());
        assertEquals("create place-louvre Louvre nearby", events.get(0));

        HerowDetectionManager.getInstance().stopEmittingIn(0);
        TestSdk.await(() -> events.size() > 1);
        assertEquals("remove place-louvre PLACE_EXIT", events.get(1));
    }
}
