/*
 * Carries a location fix as plain fields so it can travel through an Android Parcel or the binary
 * format. It is built from an android Location, or from a provider name and coordinates stamped
 * with the current Clock time, and convertToNativeLocation turns it back into a Location. The
 * constructors that take coordinates fold latitude into [-90, 90] and longitude into [-180, 180].
 * The Parcel and binary code read and write the same eleven fields in the same order, so a field
 * added to one pair has to be added to the other three methods at the same position.
 */
package com.zenratec.connectplace.geodetection.model.locations;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;

public class LocationWithContext implements Parcelable, Binarizable {

    private double lat;
    private double lng;
    /**
     * Vertical, speed and bearing accuracy are filled only on Oreo or later; on earlier versions
     * they stay 0.
     */
    private float horizontalAccuracy;
    private double alt;
    private float verticalAccuracy;
    private float speed;
    private float speedAccuracy;
    private float bearingAccuracy;
    private float bearing;
    private long timestamp;
    private String provider;

    public LocationWithContext() {

    }

    /**
     * Returns the primitive field boxed as a Double.
     */
    public Double lat() {
        return lat;
    }

    public Double lng() {
        return lng;
    }

    public String getProvider() {
        return provider;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public double getAlt() {
        return alt;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public float getSpeedAccuracy() {
        return speedAccuracy;
    }

    public float getBearingAccuracy() {
        return bearingAccuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Builds a fix from coordinates alone: the timestamp comes from the Clock, and accuracy,
     * altitude, speed and bearing stay 0.
     */
    public LocationWithContext(String provider, double lat, double lng) {
        this.provider = provider;
        this.lat = lat;
        this.lng = lng;
        this.timestamp = Clock.getCurrentTime();
        this.checkRange();
    }

    /**
     * Copies every field from the Location, then replaces its provider with the one given.
     */
    public LocationWithContext(String provider, Location location) {
        this(location);
        this.provider = provider;
    }

    public LocationWithContext(Location location) {
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        this.horizontalAccuracy = location.getAccuracy();
        this.alt = location.getAltitude();
        this.speed = location.getSpeed();
        this.bearing = location.getBearing();
        this.timestamp = location.getTime();
        this.provider = location.getProvider();
        // The extra accuracy getters exist only from Oreo on, so older versions keep the zero
        // defaults.
        if (AndroidVersions.atLeastOreo) {
            this.verticalAccuracy = location.getVerticalAccuracyMeters();
            this.speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
            this.bearingAccuracy = location.getBearingAccuracyDegrees();
        }
        this.checkRange();
    }

    public Location convertToNativeLocation() {
        return convertToNativeLocation(provider);
    }

    /**
     * The provider argument names the new Location in place of the stored one; the three extra
     * accuracies are set only on Oreo or later, matching the constructor.
     */
    public Location convertToNativeLocation(String provider) {
        Location location = new Location(provider);
        location.setLatitude(this.lat);
        location.setLongitude(this.lng);
        location.setAccuracy(horizontalAccuracy);
        location.setAltitude(alt);
        location.setBearing(bearing);
        location.setSpeed(speed);

        if (AndroidVersions.atLeastOreo) {
            location.setVerticalAccuracyMeters(verticalAccuracy);
            location.setBearingAccuracyDegrees(bearingAccuracy);
            location.setSpeedAccuracyMetersPerSecond(speedAccuracy);
        }

        location.setTime(this.timestamp);
        return location;
    }

    /**
     * Folds the stored coordinates into range: latitude against 90 degrees, longitude against 180.
     */
    private void checkRange() {
        this.lat = checkRange(this.lat, 90.0d);
        this.lng = checkRange(this.lng, 180.0d);
    }

    // Wraps a value outside [-center, center] back into that range
    private double checkRange(double value, double center) {
        if (value >= -center && value <= center) return value;

        // Example: value 200 with center 180 gives rounded 1, newVal 200 - 180 = 20, then the
        // addend -180 gives -160; value -200 gives rounded -1, newVal -20, addend +180, so 160.
        double rounded = (int) (value / center);
        double newVal = value - (rounded * center);
        double addend = ((value < 0) ? 1 : -1) * center;
        newVal += addend;
        return newVal;
    }

    @Override
    public String toString() {
        return "LocationWithContext [ "
                + "lat=" + lat
                + ", lng=" + lng
                + ", horizontalAccuracy=" + horizontalAccuracy
                + ", alt=" + alt
                + ", verticalAccuracy=" + verticalAccuracy
                + ", speed=" + speed
                + ", speedAccuracy=" + speedAccuracy
                + ", bearingAccuracy=" + bearingAccuracy
                + ", bearing=" + bearing
                + ", timestamp=" + timestamp
                + ", provider='" + provider
                + " ]";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected LocationWithContext(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        horizontalAccuracy = in.readFloat();
        alt = in.readDouble();
        verticalAccuracy = in.readFloat();
        speed = in.readFloat();
        speedAccuracy = in.readFloat();
        bearingAccuracy = in.readFloat();
        bearing = in.readFloat();
        timestamp = in.readLong();
        provider = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<LocationWithContext> CREATOR = new Creator<LocationWithContext>() {
        @Override
        public LocationWithContext createFromParcel(Parcel in) {
            return new LocationWithContext(in);
        }

        @Override
        public LocationWithContext[] newArray(int size) {
            return new LocationWithContext[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(horizontalAccuracy);
        dest.writeDouble(alt);
        dest.writeFloat(verticalAccuracy);
        dest.writeFloat(speed);
        dest.writeFloat(speedAccuracy);
        dest.writeFloat(bearingAccuracy);
        dest.writeFloat(bearing);
        dest.writeLong(timestamp);
        dest.writeString(provider);
    }

    @Override
    public void parse(@NonNull BinaryArray array) throws BinaryException {
        this.lat = array.readDouble();
        this.lng = array.readDouble();
        this.horizontalAccuracy = array.readFloat();
        this.alt = array.readDouble();
        this.verticalAccuracy = array.readFloat();
        this.speed = array.readFloat();
        this.speedAccuracy = array.readFloat();
        this.bearingAccuracy = array.readFloat();
        this.bearing = array.readFloat();
        this.timestamp = array.readLong();
        this.provider = array.readString();
    }

    @Override
    public void serialize(@NonNull BinaryArray array) throws BinaryException {
        array.writeDouble(lat);
        array.writeDouble(lng);
        array.writeFloat(horizontalAccuracy);
        array.writeDouble(alt);
        array.writeFloat(verticalAccuracy);
        array.writeFloat(speed);
        array.writeFloat(speedAccuracy);
        array.writeFloat(bearingAccuracy);
        array.writeFloat(bearing);
        array.writeLong(timestamp);
        array.writeString(provider);
    }
}
