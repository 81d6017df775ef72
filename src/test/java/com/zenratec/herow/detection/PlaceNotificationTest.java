/*
 * Checks the background path: with no activity set up, emitting a place posts a notification whose
 * title and text come from the server's content, and sending its content intent starts an activity
 * whose data is the place's link.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceNotificationTest extends StandInTest {

    @Test
    public void aPlaceDetectedInTheBackgroundIsNotifiedAndItsClickOpensTheApp() throws Exception {
        startSdk();
        TestSdk.installLauncher();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());

        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        Notification notification = notifications.get(0);
        assertEquals("Welcome to the Louvre", shadowOf(notification).getContentTitle().toString());
        assertEquals("Open until 6pm", shadowOf(notification).getContentText().toString());

        // send fires the PendingIntent as a tap would, and the idle then runs what it posted on
        // the main looper before the started activity is read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        // String.valueOf turns missing data into the text null, so the assert fails with a message
        // instead of an exception.
        assertEquals("https://example.com/louvre", String.valueOf(started.getData()));
    }
}
