/*
 * Ends the running JobService job when a synchronization completes, then schedules the next job.
 * On success the next job follows after the setup's interval; on failure it follows after the
 * scheduler's fixed error delay. jobFinished is passed false so the system does not reschedule the
 * job itself, because the scheduler already does that.
 */
package com.zenratec.herow.asyncTask.sdk.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;
import com.zenratec.herow.model.sdk.HerowSdkSetup;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HerowSynchroJobManager implements HerowSynchroListener {

    private final HerowSynchroJobScheduler herowSynchroJobScheduler;
    /**
     * The job service may be null; in that case only the rescheduling happens.
     */
    private JobService jobService;
    private JobParameters jobParameters;

    public HerowSynchroJobManager(HerowSynchroJobScheduler herowSynchroJobScheduler, JobService jobService, JobParameters jobParameters) {
        this.herowSynchroJobScheduler = herowSynchroJobScheduler;
        this.jobService = jobService;
        this.jobParameters = jobParameters;
    }

    @Override
    public void onSynchroInProgress() {

    }

    @Override
    public void onSynchroSuccess(HerowSdkSetup herowSdkSetup) {
        if (jobService != null) {
            // The job is finished before schedule is called. schedule cancels JOB_ID first, and
            // cancelling a job that is still running would trigger its onStopJob.
            jobService.jobFinished(jobParameters, false);
        }
        herowSynchroJobScheduler.schedule(herowSdkSetup);
    }

    @Override
    public void onSynchroFail(int code, String errorMessage) {
        if (jobService != null) {
            jobService.jobFinished(jobParameters, false);
        }
        // Both failure codes and messages are ignored; every failure gets the same fixed retry
        // delay.
        herowSynchroJobScheduler.scheduleError();
    }

    @Override
    public void onSynchroFinished() {

    }

}
