/*
 * Registers a proximity health listener under key 1 and makes the config endpoint fail with 500.
 * The test expects a down status containing SYNCHRO_FAILED. After the endpoint recovers and the
 * synchro job runs again, the status must be up without that error.
 */
package com.zenratec.herow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratec.connectplace.common.utils.healthCheck.HealthStatus;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckListener;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroErrorGroupListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest extends StandInTest {

    @Test
    public void aFailedSynchronisationTurnsTheSynchroServiceDownUntilOneSucceeds() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        AtomicReference<HealthStatus> status = new AtomicReference<>();
        ProximityHealthCheckListener listener = status::set;
        herowInitializer.registerProximityHealthCheckListener(listener, 1);

        server.fail("/mobileSdk/config", 500);
        herowInitializer.synchronize();
        // runJob runs the scheduled synchro job at once, so the failing request is made without
        // waiting for the scheduler.
        TestSdk.runJob(TestSdk.SYNCHRO_JOB_ID);
        // The listener may be called with other statuses first, so the wait is for a down one.
        TestSdk.await(() -> status.get() != null && status.get().isDown());
        assertTrue(status.get().getServiceStatusMap().get(1).containsStatus(HerowSynchroErrorGroupListener.SYNCHRO_FAILED));

        server.recover("/mobileSdk/config");
        // No new synchronize call is made; running the job again is enough to clear the failure.
        TestSdk.runJob(TestSdk.SYNCHRO_JOB_ID);
        TestSdk.await(() -> !status.get().isDown());
        assertFalse(status.get().getServiceStatusMap().get(1).containsStatus(HerowSynchroErrorGroupListener.SYNCHRO_FAILED));
    }
}
