/*
 * Registers for push and waits until the SDK's push id equals the Firebase instance token, then
 * checks that a synchro job is pending. It then gives the push center two remote messages: the one
 * with herowPushKey must be handled, the other declined.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    @Test
    public void theFirebaseTokenBecomesThePushIdAndHerowPushesAreRecognised() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        AtomicReference<String> token = new AtomicReference<>();
        // The token is read from Firebase separately, so the push id can be compared against it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token.set(result.getToken()));

        herowInitializer.registerForPush(true);
        TestSdk.await(() -> token.get() != null && token.get().equals(herowInitializer.getPushId()));
        // a new push id is uploaded with a new synchronisation
        JobScheduler jobScheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobScheduler.getPendingJob(TestSdk.SYNCHRO_JOB_ID));

        Map<String, String> data = new HashMap<>();
        data.put("herowPushKey", "true");
        // content carries the push's JSON as text; onMessageReceived returns true for a message it
        // handles.
        data.put("content", "{\"pushId\":\"push-1\",\"descr\":\"Today only\"}");
        assertTrue(herowInitializer.pushCenter().onMessageReceived(new RemoteMessage(data)));
        // A message without herowPushKey makes onMessageReceived return false.
        assertFalse(herowInitializer.pushCenter().onMessageReceived(new RemoteMessage(Collections.singletonMap("other", "x"))));
    }
}
