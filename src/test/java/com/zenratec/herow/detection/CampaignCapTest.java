/*
 * Checks a campaign's notification cap: emitting one place posts a notification, and after that
 * emission stops, a second place whose content is fetched must post nothing new within about two
 * seconds of looper time. The only title ever collected must be shop A's.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CampaignCapTest extends StandInTest {

    /**
     * Adds each posted notification's title once, in first-seen order, so repeated scans of the
     * same notifications add no duplicates.
     */
    static void collectTitles(NotificationManager notificationManager, List<String> posted) {
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            String title = shadowOf(notification).getContentTitle().toString();
            if (!posted.contains(title)) {
                posted.add(title);
            }
        }
    }

    @Test
    public void aCampaignNotifiesNoMoreThanItsCap() throws Exception {
        startSdk();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> posted = new CopyOnWriteArrayList<>();

        HerowDetectionManager.getInstance().emit("place-shop-a", 0);
        TestSdk.await(() -> {
            collectTitles(notificationManager, posted);
            return !posted.isEmpty();
        });
        // The first place stops being emitted before the second starts.
        HerowDetectionManager.getInstance().stopEmittingIn(0);
        HerowDetectionManager.getInstance().emit("place-shop-b", 0);
        // Waiting for a content request naming shop B proves the second place was processed before
        // silence is checked.
        TestSdk.await(() -> server.lastBody("/v2/sdk/content").contains("place-shop-b"));
        // Twenty rounds of 100 ms looper time plus 100 ms sleep give a late notification about two
        // seconds to appear.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            collectTitles(notificationManager, posted);
        }

        assertEquals(List.of("Spring sale at shop A"), posted);
    }
}
