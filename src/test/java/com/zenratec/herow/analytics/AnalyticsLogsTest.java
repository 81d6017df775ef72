/*
 * Checks that analytics logs produced when an activity comes to the foreground stay in the local
 * database while the upload endpoint fails. Once the endpoint recovers, a forced push must deliver
 * at least as many logs as were kept and empty the database. The reply to that upload must also
 * move the SDK's server-time delta to the skew set on the server.
 */
package com.zenratec.herow.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;
import com.zenratec.herow.analytics.sqlite.CtLogDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLogsTest extends StandInTest {

    /**
     * Two hours in milliseconds: 2 × 3600 × 1000 = 7,200,000.
     */
    private static final long TWO_HOURS = 7200000L;

    @Test
    public void logsOfTheAppComingToTheForegroundAreKeptUntilAnUploadSucceeds() throws Exception {
        HerowInitializer herowInitializer = startSdk();
        CtLogDao ctLogDao = new CtLogDao(RuntimeEnvironment.getApplication());

        // Uploads get HTTP 500 until recover is called, so the first push must leave every log in
        // the database.
        server.fail("/stat/queue/multi", 500);
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSdk.await(() -> server.requests().contains("POST /stat/queue/multi"));
        assertTrue(server.logs().isEmpty());
        assertTrue(ctLogDao.getNbLogs() > 0);

        // Count kept after the failed upload; the retry must deliver at least this many.
        int kept = ctLogDao.getNbLogs();
        server.recover("/stat/queue/multi");
        // the upload's X-Ref-Date sets the clock: the server now runs two hours ahead
        server.setClockSkew(TWO_HOURS);
        HerowLogsManager.getInstance().pushLogsNow();
        TestSdk.await(() -> server.logs().size() >= kept && ctLogDao.getNbLogs() == 0);
        JsonObject log = server.logs().get(0);
        assertEquals("app_mobile", log.get("t").getAsString());
        assertTrue(log.getAsJsonObject("data").has("subtype"));
        assertTrue(log.getAsJsonObject("data").get("time_in_db").getAsLong() >= 0);
        // The delta may differ from the skew by up to 10,000 ms, which leaves room for the time
        // the upload takes.
        assertEquals(TWO_HOURS, herowInitializer.getServerTimeProvider().getDelta(), 10000);
    }
}
