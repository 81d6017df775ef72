/*
 * Checks that the server time provider tracks the gap between the server's clock and the device
 * clock. It first syncs against a server set an hour ahead. It then fakes a two-hour forward jump
 * of the device clock and checks that the gap is recomputed after the time-change broadcast.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest extends StandInTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long ONE_HOUR = 3600000L;

    @Test
    public void theClockFollowsTheServer() throws Exception {
        server.setClockSkew(ONE_HOUR);
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        TestSdk.synchronize(herowInitializer);

        // The 10,000 ms tolerance absorbs time spent during initialisation and sync.
        assertEquals(ONE_HOUR, herowInitializer.getServerTimeProvider().getDelta(), 10000);
        assertEquals(System.currentTimeMillis() + ONE_HOUR, herowInitializer.getServerTimeProvider().currentTimeMillis(), 10000);

        // the phone clock jumps two hours ahead: before the jump it would show two hours less now
        herowInitializer.getDataHolder().putLong("com.zenratec.herow.timefix.previousDate", System.currentTimeMillis() - 2 * ONE_HOUR);
        // Keeping the current uptime while the stored date is two hours earlier tells the provider
        // the wall clock moved and elapsed time did not.
        herowInitializer.getDataHolder().putLong("com.zenratec.herow.timefix.previousUptime", SystemClock.elapsedRealtime());
        herowInitializer.getDataHolder().apply();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Idling the main looper delivers the queued broadcast before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        // The delta goes from +1 h to -1 h because the two-hour jump is subtracted: 1 h − 2 h = −1
        // h.
        assertEquals(-ONE_HOUR, herowInitializer.getServerTimeProvider().getDelta(), 10000);
        assertEquals(System.currentTimeMillis() - ONE_HOUR, herowInitializer.getServerTimeProvider().currentTimeMillis(), 10000);
    }
}
