/*
 * Describes a physical beacon by its uuid, major and minor strings, a battery value and the
 * proximity range at which its action applies. It extends HerowEntity, and its Parcel form is the
 * parent's fields followed by the battery, the three identifiers and the range, in the same order
 * the Parcel constructor reads them back.
 */
package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.herow.model.HerowEntity;

import java.io.Serializable;

/**
 * Class holding every beacon informations. This entity represent a real object beacon,
 * where there is information like battery, uuid, major/minor etc ...
 */
public class BeaconTech extends HerowEntity implements Serializable {

    /**
     * represent the possible beacon proximity
     */
    public enum PROXIMITY {
        immediate,
        near,
        far
    }


    /**
     * A fixed value, so Java serialization keeps accepting streams of this class for as long as
     * the value stays the same.
     */
    private static final long serialVersionUID = -8587113095315388929L;

    private String uuid;
    private String major;
    private String minor;

    /**
     * The range matching the current beacon action
     */
    private PROXIMITY rangeAction;

    public BeaconTech() {
    }

    public BeaconTech(String uuid, String major, String minor, long endBattery, PROXIMITY rangeAction) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rangeAction = rangeAction;
        this.endBattery = endBattery;
    }

    private long endBattery;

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

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public PROXIMITY getRangeAction() {
        return rangeAction;
    }

    public void setRangeAction(PROXIMITY rangeAction) {
        this.rangeAction = rangeAction;
    }



    // region PARCELABLE IMPLEMENTATION

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(endBattery);
        dest.writeString(uuid);
        dest.writeString(major);
        dest.writeString(minor);
        // The range is written as its ordinal, with -1 standing for null. For example, near goes
        // out as 1, so reordering the PROXIMITY constants would change what parcels already
        // written mean.
        dest.writeInt(rangeAction == null ? -1 : rangeAction.ordinal());
    }

    protected BeaconTech(Parcel in) {
        // The parent reads its part first because writeToParcel wrote it first; the reads that
        // follow mirror the write order field by field.
        super(in);
        endBattery = in.readLong();
        uuid = in.readString();
        major = in.readString();
        minor = in.readString();
        int tmpRangeAction = in.readInt();
        // Reading -1 restores null; any other value indexes values(), so 2 gives far.
        rangeAction = tmpRangeAction == -1 ? null : PROXIMITY.values()[tmpRangeAction];
    }

    public static final Parcelable.Creator<BeaconTech> CREATOR = new Parcelable.Creator<BeaconTech>() {
        @Override
        public BeaconTech createFromParcel(Parcel source) {
            return new BeaconTech(source);
        }

        @Override
        public BeaconTech[] newArray(int size) {
            return new BeaconTech[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion

}
