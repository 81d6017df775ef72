/*
 * Holds beacon telemetry taken from a Beacon's fields. It is either a full TLM set (version,
 * battery, temperature, frame count, uptime) from the extra data fields, or only a battery level
 * from the plain data fields. The constructor chooses which source to use, and parceling writes
 * and reads the same six values in the same order.
 */
package com.zenratec.herow.detection.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.util.Log;

import java.util.List;

public class TelemetryData implements Parcelable {

    private static final String TAG = "TelemetryData";

    public enum TYPE {
        EDDYSTONE_TLM,
        BATTERY_LEVEL
    }

    private TYPE type;
    private long temperature;
    private long upTime;
    private long nbFrames;
    private long version;
    private long battery;

    public static final Creator<TelemetryData> CREATOR = new Creator<TelemetryData>() {
        public TelemetryData createFromParcel(Parcel in) {
            return new TelemetryData(in);
        }

        public TelemetryData[] newArray(int size) {
            return new TelemetryData[size];
        }
    };

    public TelemetryData(Beacon beacon) {
        // Extra data fields take priority over plain data fields. If both lists are null or empty,
        // nothing is extracted and type stays null.
        if (beacon.getExtraDataFields() != null && beacon.getExtraDataFields().size() != 0) {
            extractEddystone(beacon);
        } else if (beacon.getDataFields() != null && beacon.getDataFields().size() != 0) {
            extractBatteryLevel(beacon);
        }
    }

    private TelemetryData(Parcel in) {
        // The type travels as its enum name, which valueOf turns back into the constant.
        type = TYPE.valueOf(in.readString());
        battery = in.readLong();
        temperature = in.readLong();
        nbFrames = in.readLong();
        upTime = in.readLong();
        version = in.readLong();
    }

    private void extractEddystone(Beacon beacon) {
        Log.d(TAG, "TLM Frame");
        this.type = TYPE.EDDYSTONE_TLM;
        // Needs at least five entries, read by position; fewer make get throw
        // IndexOutOfBoundsException.
        List<Long> fields = beacon.getExtraDataFields();
        this.version = fields.get(0).longValue();
        this.battery = fields.get(1).longValue();
        this.temperature = fields.get(2).longValue();
        this.nbFrames = fields.get(3).longValue();
        this.upTime = fields.get(4).longValue();
    }

    private void extractBatteryLevel(Beacon beacon) {
        this.type = TYPE.BATTERY_LEVEL;
        List<Long> fields = beacon.getDataFields();

        // The Long at index 1 is unboxed before comparing with 2070, so this is a numeric test.
        // With [0, 2070, 90] battery becomes 90, with [75, 3] it becomes 75, and with [0, 3] it
        // stays 0.
        if (fields.size() >= 3 && fields.get(1) == 2070) {
            Log.d(TAG, "battery from minew");
            this.battery = fields.get(2);
        }
        else if (fields.get(0) != 0) {
            Log.d(TAG, "battery from accent");
            this.battery = fields.get(0);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.toString());
        dest.writeLong(battery);
        dest.writeLong(temperature);
        dest.writeLong(nbFrames);
        dest.writeLong(upTime);
        dest.writeLong(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
