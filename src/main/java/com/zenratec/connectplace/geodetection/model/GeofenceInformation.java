/*
 * Describes one geofence derived from a PlaceLocation and turns it into a Play Services Geofence
 * through GeofencingUtils. The constructor derives id, radius, waiting time and registered
 * transition from the requested type, so one place can yield several distinct geofences. Instances
 * are stored and restored through the Binarizable parse and serialize pair, and equality and
 * hashing rest on id alone.
 */
package com.zenratec.connectplace.geodetection.model;

import android.location.Location;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.geofencing.GeofencingUtils;
import com.google.android.gms.location.Geofence;

public class GeofenceInformation implements Binarizable {

    /**
     * Second, wider entry geofence; registered as an enter transition
     */
    public static final int TYPE_ENTRY_2 = 55;

    private String id;
    private double latitude;
    private double longitude;
    private int radius;
    /**
     * Starts at 40. Parse and serialize do not carry this field, so a parsed instance reports 40
     * whatever it was built with.
     */
    private int waitingTime = 40;
    /**
     * Transition handed on to the Geofence. The type constructor stores TYPE_ENTRY_2 as an enter
     * transition, so this field never holds 55 after that constructor.
     */
    private int geofenceType;

    public GeofenceInformation() {
    }

    public GeofenceInformation(PlaceLocation placeLocation, int type) {
        // Appending the type keeps ids distinct per place and type, e.g. place "p" gives "p_1" for
        // an enter geofence and "p_55" for TYPE_ENTRY_2.
        this.id = placeLocation.getId() + "_" + type;
        Location location = placeLocation.getLocation();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = computeRadius(placeLocation, type);
        this.waitingTime = computeWaitingTime(type);
        this.geofenceType = type == TYPE_ENTRY_2 ? Geofence.GEOFENCE_TRANSITION_ENTER : type;
    }

    /**
     * Widens the place radius by type: for a base of 200, an enter geofence gets 250, TYPE_ENTRY_2
     * gets 300 and any other type keeps 200.
     */
    private int computeRadius(PlaceLocation placeLocation, int type) {
        switch (type) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return placeLocation.getRadius() + 50;

            case GeofenceInformation.TYPE_ENTRY_2:
                return placeLocation.getRadius() + 100;

            default:
                return placeLocation.getRadius();
        }
    }

    /**
     * Waiting time by type: 40 for enter, 110 for TYPE_ENTRY_2 and 0 for any other type.
     */
    private int computeWaitingTime(int type) {
        switch (type) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return 40;

            case GeofenceInformation.TYPE_ENTRY_2:
                return 110;

            default:
                return 0;
        }
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public String id() {
        return id;
    }

    public double latitude() {
        return latitude;
    }

    public double longitude() {
        return longitude;
    }

    public int radius() {
        return radius;
    }

    public int getGeofenceType() {
        return geofenceType;
    }

    public Geofence toGeofence() {
        return GeofencingUtils.buildGeofence(this);
    }

    /**
     * Reads fields in exactly the order serialize writes them, so changing one side alone breaks
     * stored data.
     */
    @Override public void parse(@NonNull BinaryArray input) throws BinaryException {
        id = input.readString();
        latitude = input.readDouble();
        longitude = input.readDouble();
        radius = input.readInt();
        geofenceType = input.readInt();
    }

    @Override public void serialize(@NonNull BinaryArray output) throws BinaryException {
        output.writeString(id);
        output.writeDouble(latitude);
        output.writeDouble(longitude);
        output.writeInt(radius);
        output.writeInt(geofenceType);
    }

    /**
     * Compares ids only and requires the exact same class, so a subclass instance never equals
     * this one; id must be set, by the type constructor or by parse, or this throws.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !GeofenceInformation.class.equals(o.getClass())) {
            return false;
        }

        GeofenceInformation that = (GeofenceInformation) o;

        return id.equals(that.id);
    }

    @Override public int hashCode() {
        return id.hashCode();
    }

    @Override public String toString() {
        return "GeofenceInformation [ id='" + id + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", geofenceType=" + geofenceType +
                " ]";
    }
}
