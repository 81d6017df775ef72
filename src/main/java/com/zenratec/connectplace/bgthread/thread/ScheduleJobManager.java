/*
 * Schedules platform JobScheduler jobs that all target ThreadLauncherJob, so every run goes
 * through that service. Two jobs repeat every fifteen minutes, one of them only while the device
 * is idle, and a third runs once shortly after it is scheduled. Each job has its own fixed ID, so
 * scheduling one again replaces only the pending job with that ID. Scheduling problems are logged,
 * not passed to the caller.
 */
package com.zenratec.connectplace.bgthread.thread;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Logger;

/**
 * Manager for scheduling periodic task in background thread
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ScheduleJobManager {
    private static final String TAG = "ScheduleJobManager";

    /** Scan period */
    private static final int PERIOD_TIMES = 1000 * 60 * 15;

    /**
     * Obtained once in the constructor and shared by all three schedule methods.
     */
    private final JobScheduler jobScheduler;
    private final ComponentName scheduleJobName;
    /**
     * The three IDs differ: 123456 for the one-shot job, 234567 for the regular periodic job and
     * 345678 for the idle periodic job; if two were equal, scheduling one job would replace the
     * other.
     */
    private final int launchBackgroundThreadID;
    private final int launchBackgroundTaskID;
    private final int launchBackgroundTaskIDidle;

    /**
     * Constructor
     *
     * @param context : the scanner context
     */
    public ScheduleJobManager(@NonNull Context context) {
        // Checked before any system call, so a null context fails here with a clear message.
        if (context == null) {
            throw new NullPointerException("context must not be null!");
        }
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduleJobName = new ComponentName(context, ThreadLauncherJob.class);
        launchBackgroundThreadID = 123456;
        launchBackgroundTaskID = 234567;
        launchBackgroundTaskIDidle = 345678;
    }

    /**
     * Periodic JobInfo
     */
    public void launchBackgroundThreadPeriodic() {
        JobInfo.Builder builder = new JobInfo.Builder(launchBackgroundTaskID, scheduleJobName)
                .setPersisted(true)
                .setExtras(new PersistableBundle());

        // From API 24 the flex window is passed explicitly as 0; PERIOD_TIMES = 1000 * 60 * 15
        // gives an interval of 900000 ms.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setPeriodic(PERIOD_TIMES, 0).build();
        } else {
            builder.setPeriodic(PERIOD_TIMES).build();
        }

        try {
            // A negative result is logged as an error, and any exception thrown by schedule is
            // caught and logged here.
            int result = jobScheduler.schedule(builder.build());
            if (result < 0) {
                Logger.e(TAG, "Failed to schedule scan job. launchBackgroundThreadPeriodic. Error: " + result);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to schedule scan job. launchBackgroundThreadPeriodic", e);
        }
    }

    /**
     * Periodic JobInfo
     */
    public void launchBackgroundThreadPeriodicIdle() {
        // Same as the regular periodic job, but with its own ID and setRequiresDeviceIdle(true),
        // so it runs only while the system reports the device as idle.
        JobInfo.Builder builder = new JobInfo.Builder(launchBackgroundTaskIDidle, scheduleJobName)
                .setPersisted(true)
                .setExtras(new PersistableBundle())
                .setRequiresDeviceIdle(true);

        if (Build.VERSION.SDK_INT >= 24) {
            builder.setPeriodic(PERIOD_TIMES, 0).build();
        } else {
            builder.setPeriodic(PERIOD_TIMES).build();
        }

        try {
            int result = jobScheduler.schedule(builder.build());
            if (result < 0) {
                Logger.e(TAG, "Failed to schedule scan job. launchBackgroundThreadPeriodicIdle. Error: " + result);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to schedule scan job. launchBackgroundThreadPeriodicIdle", e);
        }
    }

    /**
     * Immediate JobInfo
     */
    public void launchBackgroundThreadImmediate() {
        // One-shot job: the latency of 32 and the deadline of 16 are in milliseconds, and
        // setPersisted keeps the job scheduled across a reboot.
        JobInfo.Builder builder = new JobInfo.Builder(launchBackgroundThreadID, scheduleJobName)
                .setPersisted(true)
                .setExtras(new PersistableBundle())
                .setMinimumLatency(32)
                .setOverrideDeadline(16);
        JobInfo jobInfo = builder.build();

        try {
            int result = jobScheduler.schedule(jobInfo);
            if (result < 0) {
                Logger.e(TAG, "Failed to schedule scan job. launchBackgroundThreadImmediate. Error: " + result);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Failed to schedule scan job. launchBackgroundThreadImmediate", e);
        }
    }
}
