/*
 * Describes one place location for proximity checks: an id hash, an Android Location as center,
 * and a radius given at construction. Callers store a measured distance and a distance to the
 * border through setters. The type defaults to GEOFENCE_ZONE, and probability has no setter here,
 * so it keeps 0.0 unless restored from a parcel. The object is Parcelable, and its field order on
 * the wire differs from declaration order.
 */
package com.zenratec.herow.detection.bridge;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.herow.detection.connection.PlaceField;
import com.zenratec.herow.model.sdk.Technology;

public class HerowPlaceLocation implements PlaceLocation {

    @PlaceField
    private String hash;

    private Location location;

    private int radius;

    private float distance;

    private float distanceToBorder;

    private double probability;

    @PlaceField
    private Technology.TYPE type = Technology.TYPE.GEOFENCE_ZONE;

    /**
     * Leaves every field at its default: null hash and location, zero numbers, and type
     * GEOFENCE_ZONE.
     */
    public HerowPlaceLocation() {

    }

    public HerowPlaceLocation(String hash, Location location, int radius) {
        this.hash = hash;
        this.radius = radius;
        this.location = location;
    }

    public String getHash() {
        return hash;
    }

    public Technology.TYPE getType() {
        return type;
    }

    public double getProbability() {
        return probability;
    }

    /**
     * The hash doubles as the location id; toString also prints it under the label placeId.
     */
    @Override
    public String getId() {
        return hash;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    @Override
    public float distanceToBorder() {
        return distanceToBorder;
    }

    @Override
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public void setDistanceToBorder(float distanceToBorder) {
        this.distanceToBorder = distanceToBorder;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "PlaceLocation [ " +
                "placeId='" + hash + '\'' +
                ", radius=" + radius +
                ", distance=" + distance +
                ", probability=" + probability +
                ", location=" + location +
                " ]";
    }

    /*
     ********** Parcelable ***************
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is hash, type ordinal, radius, distance, distance to border, probability,
        // location; the Parcel constructor below reads exactly this sequence.
        dest.writeString(hash);
        // A null type is written as -1 and restored as null, so a round trip does not bring back
        // the GEOFENCE_ZONE default.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(radius);
        dest.writeFloat(distance);
        dest.writeFloat(distanceToBorder);
        dest.writeDouble(probability);
        dest.writeParcelable(location, flags);
    }

    protected HerowPlaceLocation(Parcel in) {
        hash = in.readString();
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : Technology.TYPE.values()[tmpType];
        radius = in.readInt();
        distance = in.readFloat();
        distanceToBorder = in.readFloat();
        probability = in.readDouble();
        location = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<HerowPlaceLocation> CREATOR = new Parcelable.Creator<HerowPlaceLocation>() {
        @Override
        public HerowPlaceLocation createFromParcel(Parcel source) {
            return new HerowPlaceLocation(source);
        }

        @Override
        public HerowPlaceLocation[] newArray(int size) {
            return new HerowPlaceLocation[size];
        }
    };
}
