/*
 * Parcelable content entry: its name, redirect url and technologies are written after the fields
 * of HerowEntity and read back in the same order.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.herow.model.sdk.Technology;

import java.util.ArrayList;
import java.util.List;

/**
 * A content entry of the server, reached through its technologies.
 */
public class Access extends HerowEntity implements Parcelable {

    private String name;
    private String redirectUrl;
    private List<Technology> technologies;

    public Access() {
    }

    public String getName() {
        return name;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public List<Technology> getTechnologies() {
        return technologies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, so the Parcel constructor must call super(in) before
        // reading these fields; adding a field means adding it at the same place in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.redirectUrl);
        dest.writeTypedList(this.technologies);
    }

    protected Access(Parcel in) {
        super(in);
        this.name = in.readString();
        this.redirectUrl = in.readString();
        // A fresh list is created because readTypedList fills an existing list rather than
        // returning one.
        this.technologies = new ArrayList<>();
        in.readTypedList(this.technologies, Technology.CREATOR);
    }

    public static final Creator<Access> CREATOR = new Creator<Access>() {
        @Override
        public Access createFromParcel(Parcel source) {
            return new Access(source);
        }

        @Override
        public Access[] newArray(int size) {
            return new Access[size];
        }
    };
}
