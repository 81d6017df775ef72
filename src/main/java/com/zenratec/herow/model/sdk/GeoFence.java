/*
 * Adds an integer radius to a HerowEntity and carries it through a Parcel after the parent's
 * fields.
 */
package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.herow.model.HerowEntity;

/**
 * Class holding geofence informations, like its radius.
 */
public class GeoFence extends HerowEntity implements Parcelable {

    public int radius;

    public GeoFence() {
    }


    // region PARCELABLE IMPLEMENTATION
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the parent's fields, which is why the Parcel constructor reads the
        // radius only after super(in) has consumed the parent's part.
        dest.writeInt(radius);
    }

    protected GeoFence(Parcel in) {
        super(in);
        radius = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel source) {
            return new GeoFence(source);
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
    // endregion
}
