/*
 * Runs the example end to end in one test. It starts the server and lets the SDK's jobs run until
 * a synchronisation has succeeded. It then queries opt-ins through the React module, fires one
 * emission and its stop, and waits for the two JS events. Last, it waits for the device's profile
 * on the server. The server is stopped in the finally block whichever step fails.
 */
package com.zenratec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.zenratec.herow.TestSdk;
import com.zenratec.herow.detection.HerowDetectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * Runs the example app under Robolectric, the Android host here, against the stand-in server:
 * `mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    /**
     * Also written into Settings.Secure.ANDROID_ID, and the last step looks up the server's
     * profiles under this same key.
     */
    private static final String DEVICE_ID = "example-device";

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.fromSettings().start();
        try {
            ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
            // what a device has from its first boot
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
            // what JobScheduler does on a device
            TestSdk.runJob(TestSdk.THREAD_JOB_ID);
            TestSdk.runJob(TestSdk.SYNCHRO_JOB_ID);
            // Becomes true once onSynchroSuccess has stored the setup on the application.
            TestSdk.await(() -> app.synchronizedSetup != null);

            ExampleReactHost reactHost = new ExampleReactHost(app);
            reactHost.module.isOptinAuthorized("USER_DATA", args -> System.out.println("[example] opt-in USER_DATA granted: " + args[1]));
            reactHost.module.optinsNeverAsked(args -> System.out.println("[example] opt-ins never asked: " + args[1]));

            // Under Robolectric, work posted to the main looper runs only when the looper is
            // idled, so the second of idling lets what the activity start posted run before
            // listening begins.
            Robolectric.buildActivity(Activity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reactHost.module.startListeningInAppAction();
            HerowDetectionManager.getInstance().emit("place-louvre", 0);
            TestSdk.await(() -> reactHost.events.size() == 1);
            HerowDetectionManager.getInstance().stopEmittingIn(0);
            TestSdk.await(() -> reactHost.events.size() == 2);

            TestSdk.await(() -> server.profiles().containsKey(DEVICE_ID));
            System.out.println("[example] profile on the server for " + DEVICE_ID + ": " + server.profiles().get(DEVICE_ID));
        } finally {
            server.stop();
        }
    }
}
