// Stand-in for Google Play services activity recognition (play-services-location): it reads the
// device's sensors through the Play services app, which doesn't run here. The events travel as extras of the broadcast.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityTransitionResult {

    private static final String EXTRA_EVENTS = "com.google.android.gms.location.EXTRA_TRANSITION_EVENTS";

    private final List<ActivityTransitionEvent> events;

    public ActivityTransitionResult(List<ActivityTransitionEvent> events) {
        this.events = events;
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return events;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_EVENTS);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        // Events come as long triples here, a parcelable in Play services; a partial last triple
        // is dropped.
        long[] values = intent.getLongArrayExtra(EXTRA_EVENTS);
        List<ActivityTransitionEvent> events = new ArrayList<>();
        for (int i = 0; i + 2 < values.length; i += 3) {
            events.add(new ActivityTransitionEvent((int) values[i], (int) values[i + 1], values[i + 2]));
        }
        return new ActivityTransitionResult(events);
    }

    void putInto(Intent intent) {
        long[] values = new long[events.size() * 3];
        for (int i = 0; i < events.size(); i++) {
            ActivityTransitionEvent event = events.get(i);
            values[3 * i] = event.getActivityType();
            values[3 * i + 1] = event.getTransitionType();
            values[3 * i + 2] = event.getElapsedRealTimeNanos();
        }
        intent.putExtra(EXTRA_EVENTS, values);
    }
}
