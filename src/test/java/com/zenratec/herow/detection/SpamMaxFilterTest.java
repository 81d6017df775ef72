/*
 * Gives the server a beacon config whose only notification strategy is spamMaxFilter, allowing at
 * most 1 notification in 3600000 ms (one hour), then detects a place and afterwards a beacon and
 * checks that only the place's notification was posted.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpamMaxFilterTest extends StandInTest {

    @Test
    public void theServersSpamStrategyCapsTheNotificationsOfAnHour() throws Exception {
        // Reading the server's own config file and changing only its beacon section keeps every
        // other setting as the server ships it.
        JsonObject beacon = JsonParser.parseReader(new FileReader("stubs/standin/server/data/config.json")).getAsJsonObject().getAsJsonObject("beacon");
        beacon.getAsJsonObject("notifications").add("strategies", JsonParser.parseString(
                "[{\"name\": \"spamMaxFilter\", \"parameters\": {\"maxNumberNotifications\": 1, \"inLapseTime\": 3600000}}]"));
        // Set before startSdk, so the SDK starts with the capped config.
        server.overrideConfig("beacon", beacon);
        startSdk();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> posted = new CopyOnWriteArrayList<>();

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> {
            CampaignCapTest.collectTitles(notificationManager, posted);
            return !posted.isEmpty();
        });
        HerowDetectionManager.getInstance().stopEmittingIn(0);
        HerowDetectionManager.getInstance().emit("f7826da6-4fa2-4e98-8024-bc5b71e0893e", "1", "2", 0);
        // Waiting until a content request names the beacon shows that the second detection
        // happened, so a missing second title comes from the cap.
        TestSdk.await(() -> server.lastBody("/v2/sdk/content").contains("f7826da6"));
        // Twenty rounds of 100 ms, about two seconds of both looper time and real time, give a
        // second notification room to appear.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            CampaignCapTest.collectTitles(notificationManager, posted);
        }

        assertEquals(List.of("Welcome to the Louvre"), posted);
    }
}
