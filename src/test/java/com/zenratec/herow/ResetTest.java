package com.zenratec.herow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.optin.OPTIN;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetClearsTheSynchroTheOptinsTheUserAndTheToken() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        herowInitializer.updateOptin(OPTIN.USER_DATA, true);
        herowInitializer.allOptinsAreUpdated();
        herowInitializer.setCustomId("customer-42");
        TestSdk.synchronize(herowInitializer);

        herowInitializer.reset();

        assertFalse(herowInitializer.getSdkSynchroStatus().isLoaded());
        assertTrue(herowInitializer.optinsNeverAsked());
        assertFalse(herowInitializer.isOptinAuthorized(OPTIN.USER_DATA));
        assertNull(HerowUserConnect.getInstance().getToken());
        assertFalse(herowInitializer.getDataHolder().contains("userinfo.custom.id"));
    }
}
