/*
 * Checks the option state before and after the first answer. At start nothing has been asked and
 * USER_DATA is not authorised; after updating and confirming, it is authorised and the options
 * count as asked.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratec.herow.optin.OPTIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptinTest extends StandInTest {

    @Test
    public void optinsAreAskedThenGranted() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        assertTrue(herowInitializer.optinsNeverAsked());
        assertFalse(herowInitializer.isOptinAuthorized(OPTIN.USER_DATA));

        herowInitializer.updateOptin(OPTIN.USER_DATA, true);
        // updateOptin records one choice and allOptinsAreUpdated confirms the set; the assertions
        // below are made only after both calls.
        herowInitializer.allOptinsAreUpdated();

        assertTrue(herowInitializer.isOptinAuthorized(OPTIN.USER_DATA));
        assertFalse(herowInitializer.optinsNeverAsked());
    }
}
