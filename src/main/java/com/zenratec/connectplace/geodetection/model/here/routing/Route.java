/*
 * Groups a route's waypoints, legs and summary, exposing them through plain getters.
 */
package com.zenratec.connectplace.geodetection.model.here.routing;

import java.util.List;

public class Route {
    private List<Waypoint> waypoint;
    private List<Leg> leg;
    private Summary summary;

    public List<Waypoint> waypoints() { return waypoint; }
    /**
     * Returns only the first leg; an empty list throws IndexOutOfBoundsException.
     */
    public Leg leg() { return leg.get(0); }
    public Summary summary() { return summary; }

    @Override
    public String toString() {
        return "Route [ waypoint=" + waypoint + ", " +
                "leg=" + leg + ", " +
                "summary=" + summary + " ]";
    }
}
