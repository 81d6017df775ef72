/*
 * JobService entry point that runs one synchronization for each job start. It builds the same
 * synchronizer task as the alarm-driven service, but it reschedules through JobScheduler instead
 * of alarms. Listeners are registered in this order: the host's optional listener, an error-group
 * listener tied to the health-check manager, and a job manager that finishes this job and
 * schedules the next one. onStopJob stops the task when the system interrupts the job.
 */
package com.zenratec.herow.asyncTask.sdk.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.asyncTask.sdk.HerowSdkSynchronizerAsyncTask;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroErrorGroupListener;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HerowSynchronizerJob extends JobService {

    /**
     * Set in onStartJob; onStopJob relies on it having been set there.
     */
    private HerowSdkSynchronizerAsyncTask herowSdkSynchronizerAsyncTask;
    private static final String TAG = "HerowSynchronizerJob";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "start job to synchro parameter with adtag");
        HerowInitializer herowInitializer = HerowInitializer.getInstance();
        herowSdkSynchronizerAsyncTask = new HerowSdkSynchronizerAsyncTask(herowInitializer.getSdkSynchroStatus(),
                herowInitializer.getServerTimeProvider(), herowInitializer.getIdfaManager());
        HerowSynchroListener synchroListener = herowInitializer.getSynchroListener();
        if (synchroListener != null) {
            herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(synchroListener);
        }
        HerowSynchroErrorGroupListener herowSynchroErrorGroupListener = new HerowSynchroErrorGroupListener();
        herowSynchroErrorGroupListener.setProximityHealthCheckManager(herowInitializer.getProximityHealthCheckManager());
        herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(herowSynchroErrorGroupListener);
        // The scheduler is given the system JobScheduler service, so it can cancel and re-create
        // the job under its fixed ID.
        HerowSynchroJobScheduler herowSynchroJobScheduler = new HerowSynchroJobScheduler(this, (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE));
        // The job manager receives this service and params so it can call jobFinished when the
        // task succeeds or fails.
        HerowSynchroJobManager herowSynchroJobManager = new HerowSynchroJobManager(herowSynchroJobScheduler, this, params);
        herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(herowSynchroJobManager);
        herowSdkSynchronizerAsyncTask.synchro();
        // true tells the system the work is still running; the task calls
        // jobFinished itself through the job manager.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Stops the running task when the system interrupts the job, for example because its
        // constraints are no longer met.
        herowSdkSynchronizerAsyncTask.stop();
        // Returning true asks the system to reschedule the interrupted job according to its
        // back-off policy.
        return true;
    }
}
