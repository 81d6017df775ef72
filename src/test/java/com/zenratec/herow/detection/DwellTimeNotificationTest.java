/*
 * Checks that a place with a dwell time notifies only after a delay: at least 1.5 seconds must
 * pass between emitting the place and the notification appearing, and its title must be the
 * cafe's.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class DwellTimeNotificationTest extends StandInTest {

    @Test
    public void aDwellTimeDelaysTheNotification() throws Exception {
        startSdk();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        long detected = System.currentTimeMillis();
        HerowDetectionManager.getInstance().emit("place-cafe", 0);
        TestSdk.await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());

        // Wall time from just before emit to the first posted notification; await polls every 20
        // ms, so the measure can run over by a little but never under.
        assertTrue(System.currentTimeMillis() - detected >= 1500);
        assertEquals("Coffee break?", shadowOf(shadowOf(notificationManager).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
