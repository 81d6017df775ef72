/*
 * Holds motion-update settings: an enable flag for each platform and an update frequency.
 */
package com.zenratec.herow.detection.model.setup;

public class MotionSetup {

    private static final int DEFAULT_FREQUENCY = 15000;

    private boolean androidEnabled;

    private boolean iosEnabled;

    private int updateFrequency;

    public MotionSetup() {
        // Defaults to Android enabled, iOS disabled and DEFAULT_FREQUENCY (15000), by delegating
        // to the three-argument constructor.
        this(true, false, DEFAULT_FREQUENCY);
    }

    public MotionSetup(boolean androidEnabled,
            boolean iosEnabled,
            int updateFrequency) {
        this.androidEnabled = androidEnabled;
        this.iosEnabled = iosEnabled;
        this.updateFrequency = updateFrequency;
    }

    public boolean isAndroidEnabled() {
        return androidEnabled;
    }

    public boolean isIosEnabled() {
        return iosEnabled;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }
}
