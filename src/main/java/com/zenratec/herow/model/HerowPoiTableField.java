/*
 * Holds one POI table field: its name, optional label, type and the SQL column name derived from a
 * group, and carries them across Android Parcels. The column name stays null until
 * generateNameInTable runs, and toString returns it, so the field can be appended straight into
 * SQL text.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HerowPoiTableField implements Parcelable {
    private String name;
    private String label;
    private String param;
    private String type;
    private String nameInTable;

    public HerowPoiTableField(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Reads the fields back in the same order that writeToParcel writes them.
     */
    protected HerowPoiTableField(final Parcel in) {
        readToParcel(in, describeContents());
    }

    public static final Creator<HerowPoiTableField> CREATOR = new Creator<HerowPoiTableField>() {
        @Override
        public HerowPoiTableField createFromParcel(final Parcel in) {
            return new HerowPoiTableField(in);
        }

        @Override
        public HerowPoiTableField[] newArray(final int size) {
            return new HerowPoiTableField[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A null or empty label falls back to the name, e.g. label "" with name "city" returns "city".
     */
    public String getLabelOrNameIfEmpty() {
        return TextUtils.isEmpty(label) ? name : label;
    }

    public String getNameInTable() {
        return nameInTable;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return nameInTable;
    }

    /**
     * With a group, the column name comes from cleanColumnName(group, name); with a null group it
     * is the plain name.
     */
    public void generateNameInTable(final String group) {
        StringBuilder builder = new StringBuilder();
        if (group != null) {
            nameInTable = HerowPoiTableFieldsManagement.cleanColumnName(group, this.getName());
        } else {
            nameInTable = name;
        }
    }

    public void readToParcel(final Parcel in, final int flags) {
        name = in.readString();
        label = in.readString();
        param = in.readString();
        type = in.readString();
        nameInTable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readToParcel, because Parcel strings are read back by
     * position.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(param);
        dest.writeString(type);
        dest.writeString(nameInTable);
    }
}
