/*
 * Checks a notification set to fire on exit: while the place is emitted, after its content is
 * fetched and a second has passed, nothing is posted. Once emission stops, the exit notification
 * must appear with its title.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitNotificationTest extends StandInTest {

    @Test
    public void aPlaceMarkedOnExitIsNotifiedWhenItIsLeft() throws Exception {
        startSdk();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        HerowDetectionManager.getInstance().emit("place-exit", 0);
        TestSdk.await(() -> server.lastBody("/v2/sdk/content") != null);
        // A second of wall time and an idle looper give any early notification a chance to appear,
        // so the empty check means something.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

        // Stopping emission is the exit that should post the notification.
        HerowDetectionManager.getInstance().stopEmittingIn(0);
        TestSdk.await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertEquals("See you soon", shadowOf(shadowOf(notificationManager).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
