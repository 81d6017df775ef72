package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenratec.herow.model.HerowLoggedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInTest {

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
