// Stand-in for Google Play services activity recognition (play-services-location): it reads the
// device's sensors through the Play services app, which doesn't run here.
package com.google.android.gms.location;

import java.util.List;

public class ActivityTransitionRequest {

    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }

    @Override
    public String toString() {
        return "ActivityTransitionRequest" + transitions;
    }
}
