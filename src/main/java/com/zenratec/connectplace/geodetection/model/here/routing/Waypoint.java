/*
 * Holds a route waypoint's identifiers, two position maps and road details; no method here sets
 * them, and toString is the only reader.
 */
package com.zenratec.connectplace.geodetection.model.here.routing;

import java.util.LinkedHashMap;

public class Waypoint {
    private double linkId;
    private LinkedHashMap<String, Float> mappedPosition;
    private LinkedHashMap<String, Float> originalPosition;
    private String stopOver;
    private float spot;
    private String sideOfStreet;
    private String mappedRoadName;
    private String label;
    private int shapeIndex;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and the maps print through their own
        // toString in insertion order, since they are LinkedHashMaps.
        return "Waypoint [ linkId=" + linkId + ", " +
                "mappedPosition=" + mappedPosition + ", " +
                "originalPosition=" + originalPosition + ", " +
                "stopOver=\'" + stopOver + "\', " +
                "spot=" + spot + ", " +
                "sideOfStreet=\'" + sideOfStreet + "\', " +
                "mappedRoadName=\'" + mappedRoadName + "\', " +
                "label=\'" + label + "\', " +
                "shapeIndex=" + shapeIndex + " ]";
    }
}
