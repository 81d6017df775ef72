package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenratec.herow.model.HerowLoggedUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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
    public void loginCallsItsReceiverWithTheUser() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        AtomicReference<HerowLoggedUser> user = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        herowInitializer.login((ok, loggedUser, taskStatus) -> {
            user.set(loggedUser);
            status.set(taskStatus);
        });
        TestSdk.await(() -> status.get() != null);

        assertEquals(200, (int) status.get());
        assertTrue(user.get().toString().contains("demo-app@example.com"));
    }
}
