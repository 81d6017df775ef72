/*
 * Emits a beacon, given as a UUID and two more identifiers, through the detection manager and
 * checks that it ends as a notification titled with the test server's content for it, as a real
 * detection would.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MockBeaconTest extends StandInTest {

    @Test
    public void anEmittedBeaconGoesThroughThePipelineOfRealDetections() throws Exception {
        startSdk();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        HerowDetectionManager.getInstance().emit("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", "1", "2", 0);
        TestSdk.await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());

        // The title is read from the first posted notification once any exists.
        assertEquals("At the front desk", shadowOf(shadowOf(notificationManager).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
