/*
 * Holds the motion part of the context configuration; both getters dereference motion, so it must
 * be present before either is called.
 */
package com.zenratec.herow.detection.model.setup;

public class ContextSdkSetup {

    private MotionSetup motion;

    public ContextSdkSetup(MotionSetup motion) {
        this.motion = motion;
    }

    public boolean isAndroidEnabled() {
        return motion.isAndroidEnabled();
    }

    public int getUpdateFrequency() {
        return motion.getUpdateFrequency();
    }
}
