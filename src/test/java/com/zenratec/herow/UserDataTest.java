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
    public void exportAndDeleteReachTheServer() throws Exception {
        TestSdk.initSdk(server);
        new HerowExportUserData().export();
        new HerowDeleteUserData().delete();

        TestSdk.await(() -> server.requests().contains("GET /v2/userinfo/export")
                && server.requests().contains("GET /v2/userinfo/delete"));
        assertTrue(server.requests().contains("POST /auth/authorize/token"));
    }
}
