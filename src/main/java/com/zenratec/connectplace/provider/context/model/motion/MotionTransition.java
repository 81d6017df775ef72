/*
 * Describes one motion change as a motion type and an enter or exit direction. It is built either
 * directly or from a Play Services ActivityTransitionEvent, whose integer codes are mapped through
 * MotionType.getType and TransitionType.getType. Both constructors set the probability to 100.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.gson.annotations.SerializedName;

/**
 * This class is used to represent a motion transition like enter in Still or exit in walking.
 */
public class MotionTransition {

    @SerializedName(value = "proba")
    private double probability;
    @SerializedName(value = "type")
    private MotionType motionType;
    /**
     * Being transient keeps the direction out of Gson output, so the serialized form carries only
     * proba and type.
     */
    private transient TransitionType transitionType;


    public MotionTransition(MotionType mMotionType, TransitionType transitionType) {
        motionType = mMotionType;
        this.transitionType = transitionType;
        probability = 100d;
    }

    /**
     * An activity or transition code that the enums do not list becomes UNKNOWN or
     * ACTIVITY_TRANSITION_UNKNOWN here, not an exception.
     */
    public MotionTransition(ActivityTransitionEvent event) {
        motionType = MotionType.getType(event.getActivityType());
        transitionType = TransitionType.getType(event.getTransitionType());
        probability = 100d;
    }

    public MotionType getType() {
        return motionType;
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    @Override
    public String toString() {
        return "MotionTransition [ probability=" + probability + ", motionType=" + motionType +
                ", transitionType=" + transitionType + " ]";
    }
}
