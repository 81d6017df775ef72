/*
 * Starts the SDK when the application is created and records the setup from a successful
 * synchronisation. onCreate configures the SDK from the StandInServer settings, initialises it
 * with the server's app credentials, grants the USER_DATA opt-in, registers this object as the
 * synchronisation listener and asks for a synchronisation. The callbacks then print progress and
 * store the result in synchronizedSetup, which ExampleRun polls.
 */
package com.zenratec.example;

import android.app.Application;

import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;
import com.zenratec.herow.model.sdk.HerowSdkSetup;
import com.zenratec.herow.optin.OPTIN;

import standin.server.StandInServer;

/**
 * The host app: its onCreate runs the SDK's start sequence against the local stand-in server.
 */
public class ExampleApplication extends Application implements HerowSynchroListener {

    /**
     * Null until onSynchroSuccess runs; volatile because the callback and the thread reading the
     * field need not be the same.
     */
    volatile HerowSdkSetup synchronizedSetup;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            StandInServer server = StandInServer.fromSettings();
            // before anything loads HerowInitializer
            server.configureSdk();
            String[] credentials = server.appCredentials();
            HerowInitializer herow = HerowInitializer.getInstance().initContext(this).initApp(credentials[0], credentials[1]);
            herow.updateOptin(OPTIN.USER_DATA, true);
            herow.allOptinsAreUpdated();
            // Registered before synchronize() so the listener is already in place when this
            // synchronisation reports.
            herow.registerSynchroListener(this);
            herow.synchronize();
        } catch (Exception e) {
            // Any failure in the chain stops application start-up rather than leaving the SDK half
            // set up.
            throw new IllegalStateException("the SDK could not start", e);
        }
    }

    @Override
    public void onSynchroInProgress() {
        System.out.println("[example] synchronisation in progress");
    }

    @Override
    public void onSynchroSuccess(HerowSdkSetup herowSdkSetup) {
        synchronizedSetup = herowSdkSetup;
        System.out.println("[example] synchronisation done: config '" + herowSdkSetup.getName() + "', default language "
                + herowSdkSetup.getDefaultLang() + ", next one in " + herowSdkSetup.getSchedulingInterval() + " ms");
    }

    @Override
    public void onSynchroFail(int code, String errorMessage) {
        System.out.println("[example] synchronisation failed: " + code + " " + errorMessage);
    }

    @Override
    public void onSynchroFinished() {
    }
}
