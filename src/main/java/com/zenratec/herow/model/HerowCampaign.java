/*
 * A campaign entity with a name, an end date and filter values read from the JSON field "capping";
 * the start date is the entity's creation date. Parceling stores the entity fields, the name and
 * the end date, then the filter count followed by each key and value, and the parcel constructor
 * reads them back in that order.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.actions.model.Campaign;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class HerowCampaign extends HerowEntity implements Campaign, Parcelable {

    private String name;
    @SerializedName("capping") private Map<String, String> filters;
    private long end;

    /**
     * Starts with an empty map, so writeToParcel can read its size.
     */
    public HerowCampaign() {
        filters = new HashMap<>();
    }

    public String getName() {
        return name;
    }

    @Override
    public long getStartDate() {
        return getCreatedDate();
    }

    @Override
    public long getEndDate() {
        return end;
    }

    @Override
    public Map<String, String> getFilters() {
        return filters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeLong(this.end);
        dest.writeInt(filters.size());
        for (Map.Entry<String, String> entry : filters.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected HerowCampaign(Parcel in) {
        super(in);
        this.name = in.readString();
        this.end = in.readLong();
        // The count written first tells how many key/value pairs follow; an empty map writes 0 and
        // reads back as an empty map.
        int filtersSize = in.readInt();
        this.filters = new HashMap<>(filtersSize);
        for (int i = 0; i < filtersSize; i++) {
            filters.put(in.readString(), in.readString());
        }
    }

    public static final Creator<HerowCampaign> CREATOR = new Creator<HerowCampaign>() {
        @Override
        public HerowCampaign createFromParcel(Parcel source) {
            return new HerowCampaign(source);
        }

        @Override
        public HerowCampaign[] newArray(int size) {
            return new HerowCampaign[size];
        }
    };

}
