/*
 * Holds the fields that every server entity shares and parcels them in a fixed order: id,
 * modifiedDate, createdDate, deleted as one byte, company. Subclasses write these first and read
 * them through super(in) before their own fields.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HerowEntity implements Parcelable {

    /**
     * id and company default to empty strings rather than null.
     */
    private String id = "";
    protected long modifiedDate;
    private long createdDate;
    protected boolean deleted;
    private String company = "";

    protected HerowEntity() {

    }

    public String getId() {
        return id;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getCompany() {
        return company;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.modifiedDate);
        dest.writeLong(this.createdDate);
        // deleted travels as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.company);
    }

    protected HerowEntity(Parcel in) {
        this.id = in.readString();
        this.modifiedDate = in.readLong();
        this.createdDate = in.readLong();
        this.deleted = in.readByte() != 0;
        this.company = in.readString();
    }

}
