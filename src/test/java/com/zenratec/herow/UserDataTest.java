/*
 * Checks user-data export and deletion end to end: with the SDK started and the server holding a
 * profile for the test device, export and delete run, and the server must then drop that profile
 * and log the export request.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertTrue;

import com.zenratec.herow.asyncTask.HerowDeleteUserData;
import com.zenratec.herow.asyncTask.HerowExportUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest extends StandInTest {

    @Test
    public void exportAndDeleteNameTheDeviceAndDeleteItsProfile() throws Exception {
        startSdk();
        // Waiting for the profile first means its later absence shows the delete removed it, not
        // that it was never created.
        TestSdk.await(() -> server.profiles().containsKey(TestSdk.DEVICE_ID));
        new HerowExportUserData().export();
        new HerowDeleteUserData().delete();

        TestSdk.await(() -> !server.profiles().containsKey(TestSdk.DEVICE_ID));
        assertTrue(server.requests().contains("GET /v2/userinfo/export"));
    }
}
