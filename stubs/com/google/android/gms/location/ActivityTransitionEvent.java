// Stand-in for Google Play services activity recognition (play-services-location): it reads the
// device's sensors through the Play services app, which doesn't run here.
package com.google.android.gms.location;

public class ActivityTransitionEvent {

    private final int activityType;
    private final int transitionType;
    private final long elapsedRealTimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTimeNanos;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    /**
     * Package-private here; public in the real class.
     */
    long getElapsedRealTimeNanos() {
        return elapsedRealTimeNanos;
    }
}
