package com.zenratec.herow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * Test helper: the host's start sequence against the stand-in server, the framework's job runs,
 * and waiting on the main looper.
 */
public final class TestSdk {

    /**
     * These are the ids the SDK schedules its jobs under; runJob fails at once if nothing is
     * pending under an id.
     */
    public static final int SYNCHRO_JOB_ID = 20072017;
    public static final int THREAD_JOB_ID = 123456;
    public static final String DEVICE_ID = "test-device";

    private TestSdk() {
    }

    /** Starts the server and points the SDK at it, before anything loads HerowInitializer. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.fromSettings().start();
        server.configureSdk();
        return server;
    }

    /** initContext as an Application.onCreate does, on a device with an id and location granted. */
    public static HerowInitializer initContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before initContext, so they already hold when the SDK starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fixed ANDROID_ID lets tests find this device's profile on the server under DEVICE_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        HerowInitializer herowInitializer = HerowInitializer.getInstance().initContext(app);
        // initContext schedules this job, and startup is not finished until it has run.
        runJob(THREAD_JOB_ID);
        return herowInitializer;
    }

    /** initContext and initApp with the server's app credentials. */
    public static HerowInitializer initSdk(StandInServer server) throws Exception {
        String[] credentials = server.appCredentials();
        return initContext().initApp(credentials[0], credentials[1]);
    }

    /** synchronize, as the framework runs its job, until the configuration is loaded. */
    public static void synchronize(HerowInitializer herowInitializer) throws Exception {
        herowInitializer.synchronize();
        // Robolectric's JobScheduler never starts a job by itself, so the job is run here
        // directly.
        runJob(SYNCHRO_JOB_ID);
        // Loading finishes asynchronously after the job returns.
        await(() -> herowInitializer.getSdkSynchroStatus().isLoaded());
    }

    /** Gives the test app a launcher activity, as a host app has. */
    public static void installLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager reports a launcher only when the activity exists and also has a
        // MAIN/LAUNCHER filter.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Runs a scheduled job as JobScheduler would. */
    public static void runJob(int jobId) throws Exception {
        JobScheduler jobScheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = jobScheduler.getPendingJob(jobId);
        // getPendingJob returns null when no job with this id is pending.
        if (jobInfo == null) {
            throw new AssertionError("job " + jobId + " is not scheduled");
        }
        @SuppressWarnings("unchecked")
        Class<? extends JobService> service = (Class<? extends JobService>) Class.forName(jobInfo.getService().getClassName());
        // The job runs with null parameters, so a service started this way can't rely on its
        // JobParameters.
        Robolectric.setupService(service).onStartJob(null);
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10);
    }

    public static void await(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is computed in long: ten seconds gives now + 10000 ms with no int overflow.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Work posted to the main looper from background threads only runs when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }
}
