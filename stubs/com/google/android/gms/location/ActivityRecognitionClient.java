// Stand-in for Google Play services activity recognition (play-services-location): it reads the
// device's sensors through the Play services app, which doesn't run here. It keeps the
// transition request's PendingIntent; a test or the example hands it results with deliver().
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class ActivityRecognitionClient {

    private static PendingIntent pendingIntent;

    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    /**
     * Ignores the requested transitions and keeps only the latest intent, while Play services
     * delivers only the requested transitions.
     */
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest transitionRequest, PendingIntent intent) {
        pendingIntent = intent;
        return Task.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent intent) {
        if (intent.equals(pendingIntent)) {
            pendingIntent = null;
        }
        return Task.forResult(null);
    }

    /**
     * Sends a result to the registered PendingIntent, as the sensors would.
     *
     * @return false when no request is registered
     */
    public boolean deliver(ActivityTransitionResult result) {
        if (pendingIntent == null) {
            return false;
        }
        Intent fillIn = new Intent();
        result.putInto(fillIn);
        try {
            pendingIntent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
