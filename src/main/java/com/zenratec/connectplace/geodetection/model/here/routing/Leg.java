package com.zenratec.connectplace.geodetection.model.here.routing;

import java.util.List;

/**
 * One leg of a route. Fields are filled externally by name; no constructor sets them.
 */
public class Leg {
    private Waypoint start;
    private Waypoint end;
    private int length;
    private long travelTime;
    /**
     * Fields are matched by name, so this keeps its singular name; renaming any field leaves it
     * unset.
     */
    private List<Maneuver> maneuver;

    @Override
    public String toString() {
        return "Leg [ start=" + start + ", " +
                "end=" + end + ", " +
                "length=" + length + ", " +
                "travelTime=" + travelTime + ", " +
                "maneuver=" + maneuver + " ]";
    }
}
