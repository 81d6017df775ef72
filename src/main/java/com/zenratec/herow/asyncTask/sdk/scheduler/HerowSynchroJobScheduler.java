/*
 * Schedules the persisted synchronizer job under one fixed job ID. There are three variants: run
 * immediately, run after a 15-minute error delay, or run after the setup's scheduling interval
 * with a deadline of twice that interval. Each variant cancels the job with that ID first, so the
 * new job replaces any earlier pending one.
 */
package com.zenratec.herow.asyncTask.sdk.scheduler;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.zenratec.herow.model.sdk.HerowSdkSetup;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HerowSynchroJobScheduler {

    /**
     * All three variants share this ID, which is what lets cancel remove the previous job.
     */
    private static final int JOB_ID = 20072017;
    private Context context;
    private JobScheduler jobScheduler;
    private static final String TAG = "SynchroJobScheduler";

    public HerowSynchroJobScheduler(Context context, JobScheduler jobScheduler) {
        this.context = context.getApplicationContext();
        this.jobScheduler = jobScheduler;
    }

    /**
     * setPersisted needs the boot-completed permission; the lint warning for this is suppressed
     * here.
     */
    @SuppressLint("MissingPermission")
    private JobInfo buildJobInfo(long delay, long deadline) {
        Log.d(TAG, "schedule next synchro job in "+delay);
        ComponentName component = new ComponentName(context, HerowSynchronizerJob.class);
        // The minimum latency is the earliest time the job may run, and the override deadline
        // makes it run by then at the latest. NETWORK_TYPE_NONE sets no network requirement. A
        // persisted job survives a reboot.
        return new JobInfo.Builder(JOB_ID, component)
                .setMinimumLatency(delay)
                .setOverrideDeadline(deadline)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setPersisted(true)
                .build();
    }

    public void scheduleNow() {
        //To avoid duplicated jobs
        jobScheduler.cancel(JOB_ID);
        // A latency and deadline of 1 ms each make the job run as soon as possible.
        jobScheduler.schedule(buildJobInfo(1L, 1L));
    }

    public void scheduleError() {
        //To avoid duplicated jobs
        jobScheduler.cancel(JOB_ID);
        // Latency and deadline are both 900000 ms, so the job runs at about 15 minutes.
        jobScheduler.schedule(buildJobInfo(15 * 60 * 1000, 15 * 60 * 1000));
    }

    public void schedule(HerowSdkSetup herowSdkSetup) {
        //To avoid duplicated jobs
        jobScheduler.cancel(JOB_ID);
        // For example, an interval of 3600000 gives an earliest start at 1 hour and a deadline at
        // 2 hours.
        jobScheduler.schedule(buildJobInfo(herowSdkSetup.getSchedulingInterval(), herowSdkSetup.getSchedulingInterval() * 2));
    }
}
