// Stand-in for Google Play services activity recognition (play-services-location): it reads the
// device's sensors through the Play services app, which doesn't run here.
package com.google.android.gms.location;

public class ActivityTransition {
    public static final int ACTIVITY_TRANSITION_ENTER = 0;
    public static final int ACTIVITY_TRANSITION_EXIT = 1;

    private final int activityType;
    private final int transitionType;

    private ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    @Override
    public String toString() {
        return "ActivityTransition{" + activityType + "/" + transitionType + '}';
    }

    public static class Builder {
        private int activityType;
        private int transitionType;

        public Builder setActivityType(int activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder setActivityTransition(int transitionType) {
            this.transitionType = transitionType;
            return this;
        }

        /**
         * Play services' build throws IllegalStateException when the activity or transition type
         * was never set; here an unset type stays 0.
         */
        public ActivityTransition build() {
            return new ActivityTransition(activityType, transitionType);
        }
    }
}
