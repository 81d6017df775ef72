/*
 * Checks login through the SDK initializer. A successful login passes a status of 200 and the
 * signed-in user to its receiver. With every network marked disconnected, the receiver is told the
 * login failed.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenratec.herow.model.HerowLoggedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInTest {

    @Test
    public void loginCallsItsReceiverWithTheSignedInUser() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initContext().initApp("second-app@example.com", "second-password");
        AtomicReference<HerowLoggedUser> user = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        herowInitializer.login((ok, loggedUser, taskStatus) -> {
            user.set(loggedUser);
            status.set(taskStatus);
        });
        // The receiver is called later, so the test polls until a status has been set.
        TestSdk.await(() -> status.get() != null);

        assertEquals(200, (int) status.get());
        // Matching on the user's string form confirms the receiver got the account that logged in.
        assertTrue(user.get().toString().contains("second-app@example.com"));

        // with no network, the receiver still hears that the login failed
        for (NetworkInfo network : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Marks each network known to the connectivity service as disconnected, so the next
            // login cannot reach the server.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        AtomicReference<Boolean> succeeded = new AtomicReference<>();
        herowInitializer.login((ok, loggedUser, taskStatus) -> succeeded.set(ok));
        // The result is asserted with no wait, so the failure must reach the receiver before login
        // returns. A null here would mean the receiver was never called.
        assertEquals(Boolean.FALSE, succeeded.get());
    }
}
