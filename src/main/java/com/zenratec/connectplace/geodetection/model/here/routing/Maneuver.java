/*
 * Holds one route maneuver's position map, instruction, travel time, length and id; nothing in
 * this class sets them, and toString is the only reader.
 */
package com.zenratec.connectplace.geodetection.model.here.routing;

import java.util.LinkedHashMap;

public class Maneuver {
    private LinkedHashMap<String, Float> position;
    private String instruction;
    private long travelTime;
    private int length;
    private String id;

    @Override
    public String toString() {
        return "Maneuver [ position=" + position + ", " +
                "instruction=\'" + instruction +  "\', " +
                "travelTime=" + travelTime + ", " +
                "length=" + length + ", "+
                "id=\'" + id + "\' ]";
    }
}
