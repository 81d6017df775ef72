/*
 * Passes activity-transition broadcasts to the motion provider. When the intent carries an
 * ActivityTransitionResult, the result is extracted and handed to the motion provider of the
 * GlobalContextProvider singleton.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;

/**
 * Receives the activity transitions that MotionContextProvider asked for and hands them to it.
 */
public class MotionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a transition result are ignored, so update is never called with a
        // missing result.
        if (ActivityTransitionResult.hasResult(intent)) {
            GlobalContextProvider.getInstance().getMotionContextProvider().update(ActivityTransitionResult.extractResult(intent));
        }
    }
}
