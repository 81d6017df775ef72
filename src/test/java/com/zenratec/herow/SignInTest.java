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
    public void loginCallsItsReceiverWithTheSignedInUser() throws Exception {
        // The SDK logs in with this account rather than with the server's app credentials, and the
        // assertion checks that the user carries it.
        HerowInitializer herowInitializer = TestSdk.initContext().initApp("second-app@example.com", "second-password");
        AtomicReference<HerowLoggedUser> user = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        herowInitializer.login((ok, loggedUser, taskStatus) -> {
            user.set(loggedUser);
            status.set(taskStatus);
        });
        // The receiver sets user before status, so once status is non-null user is set as well.
        TestSdk.await(() -> status.get() != null);

        assertEquals(200, (int) status.get());
        assertTrue(user.get().toString().contains("second-app@example.com"));
    }
}
