package com.zenratec.connectplace.geodetection.model.here.positioning;

/**
 * The "location" object of a positioning answer. Fields are filled by name.
 */
public class PositioningLocation {
    /**
     * Fields are filled by name; renaming one stops it being filled.
     */
    private double lat;
    private double lng;
    /**
     * accuracy has no getter and appears only in toString.
     */
    private double accuracy;

    public double lat() { return lat; }
    public double lng() { return lng; }

    @Override
    public String toString() {
        return "PositioningLocation [ lat=" + lat + ", " +
                "lng=" + lng + ", " +
                "accuracy=" + accuracy + " ]";
    }
}
