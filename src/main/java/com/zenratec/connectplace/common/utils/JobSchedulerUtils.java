/*
 * Schedules and cancels Android JobScheduler jobs that run a given job service class of this app.
 * The full launchJobScheduler overload builds the JobInfo, and the shorter overloads fill in zero
 * latency and/or an empty extras bundle before delegating to it. Jobs are keyed by jobId:
 * scheduling an id that is already pending replaces that job, and cancelJobScheduler removes the
 * job by the same id.
 */
package com.zenratec.connectplace.common.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

public class JobSchedulerUtils {

    private static final String TAG = "JobSchedulerUtils";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass, int jobId, int latency, PersistableBundle jobList) {

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The component is built from this app's package name and the class name, so
        // jobServiceClass must be a JobService declared in this app.
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), jobServiceClass.getName()));
        // Every job waits for an unmetered network, such as Wi-Fi, before it can run.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        // latency is a minimum delay in milliseconds; with zero, the job can run as soon as its
        // network constraint is met.
        builder.setMinimumLatency(latency);
        builder.setExtras(jobList);

        // If the system service is unavailable, nothing is scheduled and nothing is logged.
        if (jobScheduler != null) {
            int result = jobScheduler.schedule(builder.build());
            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0); a failure is only logged
            // and is not reported to the caller.
            if (result <= 0) {
                Logger.d(TAG, "The jobService could not be scheduled...");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass, int jobId, int latency) {
        launchJobScheduler(context, jobServiceClass, jobId, latency, new PersistableBundle());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass, int jobId, PersistableBundle jobList) {
        launchJobScheduler(context, jobServiceClass, jobId, 0, jobList);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass, int jobId) {
        launchJobScheduler(context, jobServiceClass, jobId, 0, new PersistableBundle());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void cancelJobScheduler(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
        }
    }
}
