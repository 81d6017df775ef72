/*
 * Carries a route summary's distance, times, flags and text with read-only getters.
 */
package com.zenratec.connectplace.geodetection.model.here.routing;

import java.util.List;

public class Summary {
    private int distance;
    private long baseTime;
    /**
     * flags has no getter and only appears in toString.
     */
    private List<String> flags;
    private String text;
    private long travelTime;

    public int getDistance() { return this.distance; }
    /**
     * Scaled by 1000, so a stored 120 returns 120000, while getTravelTime returns its value
     * unscaled.
     */
    public long getBaseTime() { return this.baseTime * 1000; }
    public String getText() { return text; }
    public long getTravelTime() {return this.travelTime;}

    @Override
    public String toString() {
        return "Summary [ distance=" + distance + ", " +
                "baseTime=" + baseTime + ", " +
                "flags=" + flags + ", " +
                "text=\'" + text + "\', " +
                "travelTime=" + travelTime + " ]";
    }
}
