/*
 * Adds an enabled welcomeNotifications block to the beacon config, with one content whose title
 * and description exist only under the fra key, and checks that the first notification after a
 * place detection shows that welcome text rather than the place's own.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class WelcomeNotificationTest extends StandInTest {

    @Test
    public void theFirstPlaceIsWelcomedInTheServersDefaultLanguage() throws Exception {
        JsonObject beacon = JsonParser.parseReader(new FileReader("stubs/standin/server/data/config.json")).getAsJsonObject().getAsJsonObject("beacon");
        // Only fra is given, so the expected text can only come from that key; the SDK has to pick
        // it without any other language present.
        beacon.add("welcomeNotifications", JsonParser.parseString("{\"disabled\": false, \"accumulateNotifs\": false, \"maxNumber\": 1,"
                + " \"repeatInterval\": 0, \"content\": [{\"title\": {\"fra\": \"Bienvenue\"}, \"description\": {\"fra\": \"Au musée\"},"
                + " \"displayCurrentBeaconNotification\": false}]}"));
        // Set before startSdk, as in the other config tests, so the SDK starts with this beacon
        // section.
        server.overrideConfig("beacon", beacon);
        startSdk();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());

        Notification welcome = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Bienvenue", shadowOf(welcome).getContentTitle().toString());
        assertEquals("Au musée", shadowOf(welcome).getContentText().toString());
    }
}
