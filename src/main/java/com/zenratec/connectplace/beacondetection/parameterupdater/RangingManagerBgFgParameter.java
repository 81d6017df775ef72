/*
 * Holds a pair of booleans for ranging, one for each app state. Both are fixed at construction and
 * read through the two is...Enabled getters; toString shows both for logging.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;

/**
 * Whether ranging may run with the app in the foreground, and in the background.
 */
public class RangingManagerBgFgParameter {
    private final boolean scanInForeground;
    private final boolean scanInBackground;

    public RangingManagerBgFgParameter(Context context, boolean scanInForeground, boolean scanInBackground) {
        this.scanInForeground = scanInForeground;
        this.scanInBackground = scanInBackground;
    }

    public boolean isScanInForegroundEnabled() {
        return scanInForeground;
    }

    public boolean isScanInBackgroundEnabled() {
        return scanInBackground;
    }

    @Override
    public String toString() {
        return "RangingManagerBgFgParameter{foreground=" + scanInForeground + ", background=" + scanInBackground + '}';
    }
}
