/*
 * Builds an opted-in, synchronised user with a custom id and then calls reset. Every piece must
 * then be cleared: the synchro status, the option answers, the connection token and the stored
 * custom id.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.optin.OPTIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetTest extends StandInTest {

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
        // contains must be false, so the custom id key is removed from the data holder, not merely
        // emptied.
        assertFalse(herowInitializer.getDataHolder().contains("userinfo.custom.id"));
    }
}
