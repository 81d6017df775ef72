/*
 * Holds whether location scanning may run in the foreground and in the background; the no-argument
 * constructor allows both.
 */
package com.zenratec.herow.detection.model.setup;

public class GeoLocationSetup {

    private boolean scanInForeground;
    private boolean scanInBackground;

    public GeoLocationSetup(){
        this(true, true);
    }

    public GeoLocationSetup(boolean scanInForeground, boolean scanInBackground) {
        this.scanInForeground = scanInForeground;
        this.scanInBackground = scanInBackground;
    }

    public boolean canScanInForeground(){
        return scanInForeground;
    }

    public boolean canScanInBackground(){
        return scanInBackground;
    }

}
