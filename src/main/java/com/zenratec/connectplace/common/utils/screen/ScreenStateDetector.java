/*
 * Wraps a ScreenStateReceiver and registers it for screen-on broadcasts on the application context
 * as soon as the detector is built. Callers then add listeners to that receiver. Unregistration
 * happens only from finalize.
 */
package com.zenratec.connectplace.common.utils.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.List;

public class ScreenStateDetector {

    private final Context context;
    private final ScreenStateReceiver screenStateReceiver;

    public ScreenStateDetector(@NonNull Context context) {
        // The receiver is registered on and unregistered from this same application context, so
        // both calls must go through it.
        this.context = context.getApplicationContext();
        this.screenStateReceiver = new ScreenStateReceiver();
        registerScreenStateReceiver();
    }

    public void registerScreenStateListener(ScreenStateListener listener) {
        screenStateReceiver.addScreenStateListener(listener);
    }

    @VisibleForTesting
    public List<ScreenStateListener> getScreenStateListeners() {
        return screenStateReceiver.getScreenStateListeners();
    }

    private void registerScreenStateReceiver() {
        if (context != null) {
            // Only ACTION_SCREEN_ON passes this filter, which is why the receiver never inspects
            // the intent action.
            context.registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }

    private void unregisterScreenStateReceiver() {
        if (context != null) {
            context.unregisterReceiver(screenStateReceiver);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        unregisterScreenStateReceiver();
        super.finalize();
    }
}
