/*
 * Converts ActivityTransition integer codes into enter or exit. Any other integer yields
 * ACTIVITY_TRANSITION_UNKNOWN; there is no reverse mapping.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import com.google.android.gms.location.ActivityTransition;

public enum TransitionType {
    ACTIVITY_TRANSITION_ENTER, ACTIVITY_TRANSITION_EXIT, ACTIVITY_TRANSITION_UNKNOWN;

    public static TransitionType getType(int transitionType) {
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                return ACTIVITY_TRANSITION_EXIT;
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                return ACTIVITY_TRANSITION_ENTER;
            default:
                return ACTIVITY_TRANSITION_UNKNOWN;
        }
    }
}
