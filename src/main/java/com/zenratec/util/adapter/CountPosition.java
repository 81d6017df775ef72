package com.zenratec.util.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class CountPosition implements Parcelable{

    
    public static final Parcelable.Creator<CountPosition> CREATOR = new Parcelable.Creator<CountPosition>() {
        public CountPosition createFromParcel(Parcel parcel) {
            return new CountPosition(parcel);
        }

        public CountPosition[] newArray(int size) {
            return new CountPosition[size];
        }
    };

    /**
     * Name of the category
     */
    public String name;

    /**
     * start position of the category
     */
    public int start;

    /**
     * end position of the category
     */
    public int end;

    /**
     * boolean to know if there is a header for this category
     */
    public boolean hasHeader;

    /**
     * Constructor by default
     */
    public CountPosition() {
        // The default instance has no name and start and end of -1.
        this(null, -1, -1, false);
    }

    /**
     * @param name
     *            name of the category
     * @param start
     *            Position start on the element
     * @param end
     *            Position end on the element
     * @param hasHeader
     *            boolean to know if there is header
     */
    public CountPosition(String name, int start, int end, boolean hasHeader) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.hasHeader = hasHeader;
    }

    /** Override String toString() reference */
    public String toString() {
        // Returns the name, which a section indexer shows as the section label.
        return name;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the read order in readParcel.
        dest.writeString(name);
        dest.writeInt(start);
        dest.writeInt(end);
        // The boolean is written as an int because it is read back with readInt; only 1 is read as
        // true.
        dest.writeInt((hasHeader ? 1 : 0));
    }

    public void readParcel(Parcel p) {
        name = p.readString();
        start = p.readInt();
        end = p.readInt();
        hasHeader = (p.readInt() == 1) ? true : false;
    }

    private CountPosition(Parcel p) {
        readParcel(p);
    }
}
