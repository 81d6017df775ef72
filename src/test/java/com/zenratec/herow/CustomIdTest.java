/*
 * Sets the user-data option and a custom id, synchronises, and reads the server's stored profile
 * back. It then removes the custom id and, once a login call answers, expects the profile to have
 * lost the field.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.zenratec.herow.optin.OPTIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CustomIdTest extends StandInTest {

    @Test
    public void customIdReachesTheServerAndTheHerowIdComesBack() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        herowInitializer.updateOptin(OPTIN.USER_DATA, true);
        herowInitializer.allOptinsAreUpdated();
        herowInitializer.setCustomId("customer-42");

        TestSdk.synchronize(herowInitializer);

        // The server keeps profiles by device id; the first entry of the profile's optins array
        // must have type USER_DATA.
        JsonObject profile = server.profiles().get(TestSdk.DEVICE_ID);
        assertEquals("customer-42", profile.get("customId").getAsString());
        assertEquals("USER_DATA", profile.getAsJsonArray("optins").get(0).getAsJsonObject().get("type").getAsString());
        // After synchronising, the user info must hold a non-null id from the server.
        assertNotNull(herowInitializer.getUserInfo().getHerowId());

        herowInitializer.removeCustomId();
        AtomicBoolean answered = new AtomicBoolean();
        // The login callback only signals completion and its values are not checked; the server
        // profile is checked instead.
        herowInitializer.login((ok, user, status) -> answered.set(true));
        TestSdk.await(answered::get);
        assertFalse(server.profiles().get(TestSdk.DEVICE_ID).has("customId"));
    }
}
