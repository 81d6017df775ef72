/*
 * Feeds a WALKING enter transition through the activity recognition client and checks two uses of
 * it: a registered context listener receives a MotionContext whose transition type is WALKING, and
 * the next content request that the SDK sends after a place detection carries WALKING as
 * context.motion.mostProbable.type in its JSON body.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MotionContextTest extends StandInTest {

    @Test
    public void anActivityTransitionReachesListenersAndTheNextContentRequest() throws Exception {
        startSdk();
        AtomicReference<MotionContext> motion = new AtomicReference<>();
        ContextListener<MotionContext> listener = (provider, context) -> motion.set(context);
        HerowDetectionManager.getInstance().registerContextListener(listener);

        // deliver returns false when no transition request is registered, so this assert also
        // proves startSdk asked for updates; the client keeps that PendingIntent in a static
        // field, which is why a fresh client from getClient can deliver to it.
        assertTrue(ActivityRecognition.getClient(RuntimeEnvironment.getApplication()).deliver(new ActivityTransitionResult(
                Collections.singletonList(new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0)))));
        TestSdk.await(() -> motion.get() != null);
        assertEquals(MotionType.WALKING, motion.get().getMotionTransition().getType());

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        // The place emission is what makes the SDK ask for content; lastBody stays null until a
        // request on that path arrives.
        TestSdk.await(() -> server.lastBody("/v2/sdk/content") != null);
        JsonObject request = JsonParser.parseString(server.lastBody("/v2/sdk/content")).getAsJsonObject();
        assertEquals("WALKING", request.getAsJsonObject("context").getAsJsonObject("motion")
                .getAsJsonObject("mostProbable").get("type").getAsString());
    }
}
