/*
 * Starts from a context without app credentials, where synchronize throws IllegalAccessError, then
 * supplies credentials and runs one synchro job. The listener must receive the server's setup and
 * the status must be loaded with the server's default language. Exactly one token request must
 * have been made, and the next synchro job must be pending an hour later. Finally initCompany must
 * add the company header to requests.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;
import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.model.sdk.HerowSdkSetup;
import com.zenratec.util.connection.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends StandInTest {

    @Test
    public void synchronizeBringsTheServerConfigAndSchedulesTheNextOne() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initContext();
        // Before initApp, synchronize throws IllegalAccessError.
        assertThrows(IllegalAccessError.class, herowInitializer::synchronize);
        String[] credentials = server.appCredentials();
        herowInitializer.initApp(credentials[0], credentials[1]);
        final AtomicReference<HerowSdkSetup> setup = new AtomicReference<>();
        // held here: the SDK keeps its listener weakly
        HerowSynchroListener listener = new HerowSynchroListener() {
            public void onSynchroInProgress() { }
            public void onSynchroSuccess(HerowSdkSetup herowSdkSetup) { setup.set(herowSdkSetup); }
            public void onSynchroFail(int code, String errorMessage) { }
            public void onSynchroFinished() { }
        };
        herowInitializer.registerSynchroListener(listener);

        herowInitializer.synchronize();
        TestSdk.runJob(TestSdk.SYNCHRO_JOB_ID);
        TestSdk.await(() -> setup.get() != null);

        assertEquals("stand-in", setup.get().getName());
        assertEquals("fra", herowInitializer.getSdkSynchroStatus().getDefaultLang());
        assertTrue(herowInitializer.getSdkSynchroStatus().isLoaded());
        // Exactly one token request must reach the server during this synchronisation.
        assertEquals(1, server.requests().stream().filter(r -> r.equals("POST /auth/authorize/token")).count());
        JobInfo next = ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(TestSdk.SYNCHRO_JOB_ID);
        assertNotNull(next);
        // 3600000 ms is one hour: the minimum delay before the next synchro job.
        assertEquals(3600000L, next.getMinLatencyMillis());

        herowInitializer.initCompany("acme-17", "Acme");
        Url url = new Url();
        // With a company set, addHeader puts the company id, not its name, under ADTAG_FORCOMPANY.
        HerowUserConnect.getInstance().addHeader(url, false, true);
        assertEquals("acme-17", url.getHeaders().get("ADTAG_FORCOMPANY"));
    }
}
