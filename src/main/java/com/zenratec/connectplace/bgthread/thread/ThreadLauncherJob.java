/*
 * Job entry point that keeps the shared BackgroundThread running. On the first start it creates
 * and starts the thread and keeps the job open until the thread's run() begins; later starts only
 * wake the existing loop. The static shouldLaunchThread flag blocks repeat wake-ups, and onStopJob
 * sets it again.
 */
package com.zenratec.connectplace.bgthread.thread;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Pair;

import com.zenratec.connectplace.common.utils.Logger;

/**
 * Job service allowing to launch the background thread
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ThreadLauncherJob extends JobService {

    private final static String TAG = "ThreadLauncherJob";
    /**
     * Serves both as the onStartJob return value and as jobFinished's reschedule flag, so
     * !STOP_JOB means false in either role.
     */
    private final static boolean STOP_JOB = true;
    private static boolean shouldLaunchThread = true;

    @Override
    public boolean onStartJob(JobParameters params) {
        final Pair<BackgroundThread, Boolean> backgroundThreadWithStatus = BackgroundThread.obtainBackgroundThread(getApplicationContext());
        // The thread already existed and no stop has happened since the last start, so return
        // false at once and do nothing.
        if (!backgroundThreadWithStatus.second && !shouldLaunchThread) {
            return !STOP_JOB;
        }

        shouldLaunchThread = false;
        if (!backgroundThreadWithStatus.second) { // Already alive
            Logger.d(TAG, "onStartJob: ALREADY ALIVE=" + backgroundThreadWithStatus.first.getId());
            backgroundThreadWithStatus.first.freeWaiting();
            jobFinished(params, STOP_JOB);
            return !STOP_JOB;
        } else {
            // The job stays open (true is returned) until the new thread calls threadStarted,
            // which finishes it without a reschedule; the callback must be set before start()
            // because run() reads it only once.
            backgroundThreadWithStatus.first.setCallback(new FinishJobOnThreadStart(params));
            backgroundThreadWithStatus.first.start();
            Logger.d(TAG, "onStartJob: START=" + backgroundThreadWithStatus.first.getId());
            return STOP_JOB;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.d(TAG, "onStartJob: STOP="
                + BackgroundThread.obtainBackgroundThread(getApplicationContext()).first.getId());
        // Allow to schedule immediate thread launch
        shouldLaunchThread = true;
        // Returning true asks the system to reschedule the stopped job.
        return STOP_JOB;
    }

    class FinishJobOnThreadStart implements CallOnThreadStart {
        private final JobParameters jobParameters;

        FinishJobOnThreadStart(final JobParameters jobParameters) {
            this.jobParameters = jobParameters;
        }

        @Override
        public void threadStarted() {
            jobFinished(jobParameters, !STOP_JOB);
        }
    }
}
