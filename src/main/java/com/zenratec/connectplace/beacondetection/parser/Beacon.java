/*
 * Holds what one advertisement yields: identifiers, data fields, address, type code, signal and
 * transmit power, plus counters and a running-average signal that can be set later. BeaconParser
 * fills the fields directly, while the Builder fills only the identifiers. The Parcel constructor
 * and writeToParcel move a beacon between processes in one fixed field order. The id is rebuilt
 * from the identifiers on each call. The distance is computed on first request and cached until
 * the running average changes.
 */
package com.zenratec.connectplace.beacondetection.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.beacondetection.Identifier;
import com.zenratec.connectplace.beacondetection.RangedBeacon;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.util.BleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A beacon seen by a scan: its identifiers, data fields, signal and transmit power. Two beacons
 * are equal when their identifiers are, and a beacon also equals the RangedBeacon that tracks an
 * equal beacon.
 */
public class Beacon implements PlaceBeacon, Serializable {

    /**
     * Order matters: indexes 0, 1 and 2 are id1, id2 and id3, and Region.matchesBeacon compares by
     * index.
     */
    protected List<Identifier> mIdentifiers = new ArrayList<>();
    protected List<Long> mDataFields = new ArrayList<>();
    protected List<Long> mExtraDataFields = new ArrayList<>();
    protected String mBluetoothAddress;
    protected int mBeaconTypeCode;
    protected int mRssi;
    protected int mTxPower;
    protected Double mDistance;
    protected Double mRunningAverageRssi;
    protected int mRssiMeasurementCount;
    protected int mPacketCount;

    protected Beacon() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other corrupts every later field.
     */
    protected Beacon(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            byte[] bytes = in.createByteArray();
            mIdentifiers.add(bytes == null ? null : new Identifier(bytes));
        }
        mDataFields = readLongs(in);
        mExtraDataFields = readLongs(in);
        mBluetoothAddress = in.readString();
        mBeaconTypeCode = in.readInt();
        mRssi = in.readInt();
        mTxPower = in.readInt();
        // readValue is used for the Doubles so a null distance or average survives the round trip.
        mDistance = (Double) in.readValue(Double.class.getClassLoader());
        mRunningAverageRssi = (Double) in.readValue(Double.class.getClassLoader());
        mRssiMeasurementCount = in.readInt();
        mPacketCount = in.readInt();
    }

    private static List<Long> readLongs(Parcel in) {
        List<Long> values = new ArrayList<>();
        for (long value : in.createLongArray()) {
            values.add(value);
        }
        return values;
    }

    private static void writeLongs(Parcel dest, List<Long> values) {
        long[] array = new long[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        dest.writeLongArray(array);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIdentifiers.size());
        for (Identifier identifier : mIdentifiers) {
            // A null identifier goes out as a null byte array and comes back as null in the Parcel
            // constructor.
            dest.writeByteArray(identifier == null ? null : identifier.toByteArray());
        }
        writeLongs(dest, mDataFields);
        writeLongs(dest, mExtraDataFields);
        dest.writeString(mBluetoothAddress);
        dest.writeInt(mBeaconTypeCode);
        dest.writeInt(mRssi);
        dest.writeInt(mTxPower);
        dest.writeValue(mDistance);
        dest.writeValue(mRunningAverageRssi);
        dest.writeInt(mRssiMeasurementCount);
        dest.writeInt(mPacketCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(in);
        }

        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    /**
     * The place id: the identifiers joined with '/'.
     */
    protected String generateId() {
        // The separator goes only between identifiers; a null identifier is appended as the text
        // "null", as StringBuilder does.
        StringBuilder id = new StringBuilder();
        for (Identifier identifier : mIdentifiers) {
            if (id.length() > 0) {
                id.append(BleUtils.CONCAT_CHAR);
            }
            id.append(identifier);
        }
        return id.toString();
    }

    @Override
    public String getId() {
        return generateId();
    }

    public List<Identifier> getIdentifiers() {
        // The live list is returned, not a copy, so changes made by the caller alter the beacon's
        // id, equality and hash.
        return mIdentifiers;
    }

    public Identifier getId1() {
        return mIdentifiers.size() > 0 ? mIdentifiers.get(0) : null;
    }

    public Identifier getId2() {
        return mIdentifiers.size() > 1 ? mIdentifiers.get(1) : null;
    }

    public Identifier getId3() {
        return mIdentifiers.size() > 2 ? mIdentifiers.get(2) : null;
    }

    public List<Long> getDataFields() {
        return mDataFields;
    }

    public List<Long> getExtraDataFields() {
        return mExtraDataFields;
    }

    public String getBluetoothAddress() {
        return mBluetoothAddress;
    }

    public int getBeaconTypeCode() {
        return mBeaconTypeCode;
    }

    @Override
    public int getRssi() {
        return mRssi;
    }

    public int getTxPower() {
        return mTxPower;
    }

    public void setRunningAverageRssi(double runningAverageRssi) {
        mRunningAverageRssi = runningAverageRssi;
        // Clearing the cached distance makes the next getDistance recompute it from the new
        // average.
        mDistance = null;
    }

    public void setRssiMeasurementCount(int rssiMeasurementCount) {
        mRssiMeasurementCount = rssiMeasurementCount;
    }

    public void setPacketCount(int packetCount) {
        mPacketCount = packetCount;
    }

    /**
     * Estimated distance in metres, from the running-average signal (else the last one) against
     * the transmit power at one metre; -1 without a transmit power.
     */
    public double getDistance() {
        if (mDistance == null) {
            double rssi = mRunningAverageRssi != null ? mRunningAverageRssi : mRssi;
            mDistance = calculateDistance(mTxPower, rssi);
        }
        return mDistance;
    }

    static double calculateDistance(int txPower, double rssi) {
        // Zero in either value means unknown, so the result is -1.
        if (txPower == 0 || rssi == 0) {
            return -1.0;
        }
        double ratio = rssi / txPower;
        // Example with txPower -59: rssi -50 gives ratio 0.847, and 0.847^10 is about 0.19 m. rssi
        // -59 gives ratio 1, and 0.89976 + 0.111 is about 1.01 m. rssi -70 gives ratio 1.186 and
        // about 3.47 m.
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    @Override
    public boolean equals(Object o) {
        // A RangedBeacon is compared through the beacon its getBeacon returns.
        if (o instanceof RangedBeacon) {
            return equals(((RangedBeacon) o).getBeacon());
        }
        return o instanceof Beacon && mIdentifiers.equals(((Beacon) o).mIdentifiers);
    }

    @Override
    public int hashCode() {
        // Hashes the identifier list only, matching equals between Beacons; signal, address and
        // data fields play no part.
        return mIdentifiers.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getId() + ", rssi=" + mRssi + ", txPower=" + mTxPower + ", address=" + mBluetoothAddress + '}';
    }

    /**
     * Builds a beacon from its identifiers, as a mock detection does.
     */
    public static class Builder {
        /**
         * Each Builder owns one Beacon, and build returns that same instance every time, so later
         * set calls change beacons already built.
         */
        protected Beacon mBeacon = new Beacon();

        public Builder setId1(String id1) {
            return setIdentifier(0, id1);
        }

        public Builder setId2(String id2) {
            return setIdentifier(1, id2);
        }

        public Builder setId3(String id3) {
            return setIdentifier(2, id3);
        }

        private Builder setIdentifier(int index, String id) {
            // Pads with nulls up to the index, so setId3 alone gives [null, null, id3].
            // Identifier.parse throws IllegalArgumentException on text it can't read.
            while (mBeacon.mIdentifiers.size() <= index) {
                mBeacon.mIdentifiers.add(null);
            }
            mBeacon.mIdentifiers.set(index, Identifier.parse(id));
            return this;
        }

        public Beacon build() {
            return mBeacon;
        }
    }
}
