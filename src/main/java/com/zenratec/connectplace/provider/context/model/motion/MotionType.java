/*
 * Mirrors the activity codes of Play Services DetectedActivity as an enum and converts in both
 * directions. Both getType overloads turn an integer code, or a DetectedActivity through its type,
 * into a constant, and getDetectedActivity maps a constant back. Any integer outside the seven
 * listed codes is treated like the library's own UNKNOWN code, so an unrecognized value yields
 * UNKNOWN rather than throwing.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import com.google.android.gms.location.DetectedActivity;

/**
 * This enum is used for simplifying the DetectedActivity
 */
public enum MotionType {
    IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, TILTING, UNKNOWN, WALKING, RUNNING;

    public static MotionType getType(int detectedActivity) {
        switch (detectedActivity) {
            case com.google.android.gms.location.DetectedActivity.IN_VEHICLE:
                return IN_VEHICLE;
            case com.google.android.gms.location.DetectedActivity.ON_BICYCLE:
                return ON_BICYCLE;
            case com.google.android.gms.location.DetectedActivity.ON_FOOT:
                return ON_FOOT;
            case com.google.android.gms.location.DetectedActivity.STILL:
                return STILL;
            case com.google.android.gms.location.DetectedActivity.TILTING:
                return TILTING;
            case com.google.android.gms.location.DetectedActivity.WALKING:
                return WALKING;
            case com.google.android.gms.location.DetectedActivity.RUNNING:
                return RUNNING;
            // The UNKNOWN case falls through to default, so both the library's UNKNOWN code and
            // any unmatched integer return UNKNOWN.
            case com.google.android.gms.location.DetectedActivity.UNKNOWN:
            default:
                return UNKNOWN;
        }
    }

    /**
     * Delegates to the integer overload using the activity's type code. A null argument throws
     * NullPointerException.
     */
    public static MotionType getType(com.google.android.gms.location.DetectedActivity mostProbableActivity) {
        return getType(mostProbableActivity.getType());
    }

    public static int getDetectedActivity(MotionType motionType) {
        // A switch on a null enum throws NullPointerException before default is reached. For
        // non-null input each constant maps to its own code, and getType returns the same constant
        // for that code.
        switch (motionType) {
            case IN_VEHICLE:
                return com.google.android.gms.location.DetectedActivity.IN_VEHICLE;
            case ON_BICYCLE:
                return com.google.android.gms.location.DetectedActivity.ON_BICYCLE;
            case ON_FOOT:
                return com.google.android.gms.location.DetectedActivity.ON_FOOT;
            case STILL:
                return com.google.android.gms.location.DetectedActivity.STILL;
            case TILTING:
                return com.google.android.gms.location.DetectedActivity.TILTING;
            case WALKING:
                return com.google.android.gms.location.DetectedActivity.WALKING;
            case RUNNING:
                return com.google.android.gms.location.DetectedActivity.RUNNING;
            case UNKNOWN:
            default:
                return com.google.android.gms.location.DetectedActivity.UNKNOWN;
        }
    }
}
