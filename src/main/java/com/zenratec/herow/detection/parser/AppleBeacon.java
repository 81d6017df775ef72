/*
 * Represents a beacon read in the Apple layout, exposing its three identifiers as uuid, major and
 * minor strings and carrying TelemetryData built from its data fields. The Parcel and copy
 * constructors call initAppleFormat, and the parser calls it after filling a no-arg instance. The
 * nested Builder routes the base builder's result through the copy constructor.
 */
package com.zenratec.herow.detection.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.herow.detection.connection.PlaceField;
import com.zenratec.herow.model.sdk.Technology;
import com.zenratec.util.BleUtils;

import java.util.List;

public class AppleBeacon extends Beacon implements com.zenratec.herow.model.sdk.Beacon {

    private static final String TAG = "AppleBeacon";

    @PlaceField
    private String uuid;

    @PlaceField
    private String major;

    @PlaceField
    private String minor;

    @PlaceField
    private TelemetryData telemetry;

    /**
     * Final constant, so every instance reports BEACON.
     */
    @PlaceField
    private final Technology.TYPE type = Technology.TYPE.BEACON;

    public static final Parcelable.Creator<AppleBeacon> CREATOR = new Parcelable.Creator<AppleBeacon>() {
        public AppleBeacon createFromParcel(Parcel in) {
            return new AppleBeacon(in);
        }

        public AppleBeacon[] newArray(int size) {
            return new AppleBeacon[size];
        }
    };

    /**
     * Set only by the copy constructor, from the copied distance; the other constructors leave it
     * null.
     */
    private PlaceProximity.PLACE_PROXIMITY proximity;

    public AppleBeacon() {
        // Required for place detection parser
    }

    protected AppleBeacon(Parcel in) {
        super(in);
        initAppleFormat();
    }

    /**
     * Copies the raw fields of any Beacon, so that a generic parse result becomes an AppleBeacon.
     */
    public AppleBeacon(Beacon beacon) {
        this.mBluetoothAddress = beacon.getBluetoothAddress();
        this.mIdentifiers = beacon.getIdentifiers();
        this.mBeaconTypeCode = beacon.getBeaconTypeCode();
        this.mDataFields = beacon.getDataFields();
        this.mExtraDataFields = beacon.getExtraDataFields();
        this.mDistance = beacon.getDistance();
        this.mRssi = beacon.getRssi();
        this.mTxPower = beacon.getTxPower();
        proximity = PlaceProximity.estimateProximity(mDistance);
        initAppleFormat();
    }

    @Override
    protected String generateId() {
        return BleUtils.generateBeaconId(uuid, major, minor);
    }

    public void initAppleFormat() {
        // With any identifier count other than three, uuid, major and minor keep their previous
        // values, which are null on a new object. The telemetry is rebuilt in either case.
        if (mIdentifiers.size() == 3) {
            uuid = mIdentifiers.get(0).toString();
            major = mIdentifiers.get(1).toString();
            minor = mIdentifiers.get(2).toString();
        }
        telemetry = new TelemetryData(this);
    }

    // Battery level is read from the second data field, falling back to the first one.
    public long extractBatteryLevel() {
        // For example, data fields [5, 80] give 80 and [5, 0] give 5, while [0, 0], an empty list
        // or a null list give 0.
        if (mDataFields != null && mDataFields.size() != 0) {
            if (mDataFields.size() >= 2 && mDataFields.get(1) != 0) {
                return mDataFields.get(1);
            } else if (mDataFields.get(0) != 0) {
                return mDataFields.get(0);
            }
        }
        return 0;
    }

    public TelemetryData getTelemetry() {
        return telemetry;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public Technology.TYPE getType() {
        return type;
    }

    public PlaceProximity.PLACE_PROXIMITY getProximity() {
        return proximity;
    }

    /**
     * Returns the first data field truncated to int; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public int getMfgReserved() {
        return (int) mDataFields.get(0).longValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public double getDistance() {
        return 0;
    }

    public static class Builder extends com.zenratec.connectplace.beacondetection.parser.Beacon.Builder {

        @Override
        public Beacon build() {
            // Wrapping the base result runs the copy constructor, which derives uuid, major,
            // minor, telemetry and proximity.
            return new AppleBeacon(super.build());
        }

        /**
         * Clears the list returned by getDataFields and appends the given value as a long.
         */
        public AppleBeacon.Builder setMfgReserved(final int mfgReserved) {
            List<Long> fields = mBeacon.getDataFields();
            if (fields.size() != 0) {
                fields.clear();
            }
            fields.add((long) mfgReserved);
            return this;
        }
    }
}
