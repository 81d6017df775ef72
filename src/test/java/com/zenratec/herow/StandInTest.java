package com.zenratec.herow;

import com.zenratec.herow.optin.OPTIN;

import org.junit.After;
import org.junit.Before;

import standin.server.StandInServer;

/**
 * A test against the stand-in server, which runs for the length of each test.
 */
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSdk.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SDK started as a host does it: credentials, opt-ins granted, configuration loaded. */
    public HerowInitializer startSdk() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        // Opt-ins are granted and confirmed before synchronize, in the order a host follows.
        herowInitializer.updateOptin(OPTIN.USER_DATA, true);
        herowInitializer.allOptinsAreUpdated();
        TestSdk.synchronize(herowInitializer);
        return herowInitializer;
    }
}
