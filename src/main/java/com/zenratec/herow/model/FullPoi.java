/*
 * Represents a full point of interest: a HerowEntity plus a Poi holding category/key values and a
 * list of access strings. Every lookup delegates to newCategories, so it must be set before use,
 * and the typed getters turn empty values into false or 0. Parceling writes the entity fields
 * first, then the Poi as Serializable, then the accesses.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class FullPoi extends HerowEntity implements Parcelable {

    private Poi newCategories;
    private ArrayList<String> accesses;

    public FullPoi() {
    }

    public Poi getNewCategories() {
        return newCategories;
    }

    public void setNewCategories(Poi newCategories) {
        this.newCategories = newCategories;
    }

    public String getValue(String category, String key) {
        return newCategories.getValue(category, key);
    }

    /**
     * Null or empty gives false; otherwise Boolean.valueOf decides, so "TRUE" gives true and "yes"
     * gives false.
     */
    public boolean getBoolean(String category, String key) {
        String value = newCategories.getValue(category, key);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return Boolean.valueOf(value);
    }

    /**
     * Null or empty gives 0; "12.5" gives 12.5, and a non-numeric string throws
     * NumberFormatException.
     */
    public double getDouble(String category, String key) {
        String distancePoi = newCategories.getValue(category, key);
        if (TextUtils.isEmpty(distancePoi)) {
            return 0;
        }
        return Double.valueOf(distancePoi);
    }

    public String getMultimediaFile(String category, String key) {
        return newCategories.getValue(category, key);
    }

    /**
     * True when the value for this category and key is null or empty.
     */
    public boolean isEmpty(String name, String type) {
        return TextUtils.isEmpty(newCategories.getValue(name, type));
    }

    /**
     * Reads key "Nom" from category "Name".
     */
    public String getName() {
        return getValue("Name", "Nom");
    }

    public String getAddress() {
        return newCategories.getAddress();
    }

    public double getLatitude() {
        return newCategories.getLatitude();
    }

    public double getLongitude() {
        return newCategories.getLongitude();
    }

    public boolean containsKey(Object key) {
        return newCategories.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return newCategories.containsValue(value);
    }

    public ArrayList<String> getAccesses() {
        return accesses;
    }

    public void setAccesses(ArrayList<String> accesses) {
        this.accesses = accesses;
    }


    //region parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.newCategories);
        dest.writeStringList(this.accesses);
    }

    /**
     * Reads in the exact order writeToParcel wrote; the cast requires the serialized object to be
     * a Poi.
     */
    protected FullPoi(Parcel in) {
        super(in);
        this.newCategories = (Poi) in.readSerializable();
        this.accesses = in.createStringArrayList();
    }

    public static final Creator<FullPoi> CREATOR = new Creator<FullPoi>() {
        @Override
        public FullPoi createFromParcel(Parcel source) {
            return new FullPoi(source);
        }

        @Override
        public FullPoi[] newArray(int size) {
            return new FullPoi[size];
        }
    };
    //endregion
}
