package com.zenratec.herow;

import static org.junit.Assert.assertEquals;

import com.zenratec.herow.optin.OPTIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest extends StandInTest {

    private static final long ONE_HOUR = 3600000L;

    @Test
    public void theClockFollowsTheServer() throws Exception {
        server.setClockSkew(ONE_HOUR);
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        herowInitializer.updateOptin(OPTIN.USER_DATA, true);
        herowInitializer.allOptinsAreUpdated();

        TestSdk.synchronize(herowInitializer);

        assertEquals(ONE_HOUR, herowInitializer.getServerTimeProvider().getDelta(), 10000);
        assertEquals(System.currentTimeMillis() + ONE_HOUR, herowInitializer.getServerTimeProvider().currentTimeMillis(), 10000);
    }
}
