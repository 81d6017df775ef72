/*
 * Checks three behaviours of content requests. An HTTP 429 reply must show up as MAX_DEVICES in
 * the health status of the registered service. In push mode each request must carry only the newly
 * detected place. After a 500 reply, a new place must not trigger an immediate further request.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenratec.connectplace.common.utils.healthCheck.HealthStatus;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckListener;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ContentResolutionTest extends StandInTest {

    /**
     * Status the health check must contain for service 1 after the 429.
     */
    private static final int MAX_DEVICES = 14;

    private JsonArray lastTechnos() {
        return JsonParser.parseString(server.lastBody("/v2/sdk/content")).getAsJsonObject().getAsJsonArray("technos");
    }

    private long contentRequests() {
        // Counts every content POST the server logged, so a wait can look for an exact rise over a
        // snapshot.
        return server.requests().stream().filter("POST /v2/sdk/content"::equals).count();
    }

    @Test
    public void aRefusedDeviceIsReportedAndPushModeSendsOnlyNewPlaces() throws Exception {
        HerowInitializer herowInitializer = startSdk();
        AtomicReference<HealthStatus> health = new AtomicReference<>();
        ProximityHealthCheckListener listener = health::set;
        // Registered under 1, the key read back from the service status map below.
        herowInitializer.registerProximityHealthCheckListener(listener, 1);
        HerowDetectionManager detection = HerowDetectionManager.getInstance();

        server.fail("/v2/sdk/content", 429);
        detection.emit("place-louvre", 0);
        TestSdk.await(() -> health.get() != null && health.get().getServiceStatusMap().get(1).containsStatus(MAX_DEVICES));
        server.recover("/v2/sdk/content");

        detection.updatePlaceDetectionParameters(true);
        detection.stopEmittingIn(0);
        // Snapshot after the failure phase, so the counts below measure only push-mode requests.
        long before = contentRequests();
        detection.emit("place-louvre", 0);
        TestSdk.await(() -> contentRequests() == before + 1);
        // One techno per request shows push mode sends the new place alone, not every place seen
        // so far.
        assertEquals(1, lastTechnos().size());
        assertEquals("place-louvre", lastTechnos().get(0).getAsJsonObject().get("hash").getAsString());

        detection.emit("place-far", 0);
        TestSdk.await(() -> contentRequests() == before + 2);
        assertEquals(1, lastTechnos().size());
        assertEquals("place-far", lastTechnos().get(0).getAsJsonObject().get("hash").getAsString());

        // after a failed fetch, new places wait for the back-off instead of calling again at once
        server.fail("/v2/sdk/content", 500);
        detection.emit("place-cafe", 0);
        TestSdk.await(() -> contentRequests() == before + 3);
        // Three seconds of idling with the endpoint still failing: the new place must not raise
        // the count to a fourth request.
        idle(1000);
        detection.emit("place-shop-a", 0);
        idle(2000);
        assertEquals(before + 3, contentRequests());
    }

    private static void idle(long millis) throws InterruptedException {
        // Steps of 100 ms looper time plus an equal sleep; a value not divisible by 100 rounds up,
        // so 150 runs two steps, 200 ms.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
