/*
 * Parcelable description of one detection technology, holding its type, URL, hash and optional
 * geofence or beacon details. The TYPE enum also carries field-name strings for the hash, URL and
 * id of some types. Instances are passed between components through writeToParcel and the
 * protected Parcel constructor, which must read the fields in the same order they are written.
 */
package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.herow.model.HerowEntity;

public class Technology extends HerowEntity implements Parcelable {

    private TYPE type;
    private String url;
    private String hash;
    private GeoFence geofence;
    private BeaconTech beacon;

    public Technology() {

    }

    public BeaconTech getBeacon() {
        return beacon;
    }

    public void setBeacon(BeaconTech beacon) {
        this.beacon = beacon;
    }

    public GeoFence getGeofence() {
        return geofence;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseUrl(String url) {
        String baseUrl = url;
        if (baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) != '/') {
            baseUrl += "/";
        }
        this.url = baseUrl + getHash();
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        // The type can be set only while it is still null, so the first non-null value wins and
        // later calls are ignored.
        if (this.type == null) {
            this.type = type;
        }
    }

    public int getRadius() {
        // Geofence zones take their radius from the geofence; every other type uses a fixed 20.
        if (type.equals(TYPE.GEOFENCE_ZONE)) {
            return geofence.radius;
        }
        return 20;
    }

    @Override
    public String toString() {
        return this.getType() + " : " + this.getHash();
    }


    public enum TYPE {
        ABSTRACT(null, null),
        NFC("technoNfcHash", "technoNfcUrl", "technoNfcUrl"),
        QRCODE("techQrcodeHash", "techQrcodeUrl", "techQrcodeUrl"),
        TAG2D(null, null),
        DATAMATRIX(null, null),
        SMS(null, null),
        BLUETOOTH(null, null),
        TINYURL(null, null),
        EDDYSTONE_URL(null, null),
        BEACON("technoBeaconHash", "technoBeaconUrl", "technoBeaconId"),
        PUSH(null, null),
        GEOFENCE_ZONE(null, null);

        private final String hashField;
        private final String urlField;
        /**
         * Not final because only the three-argument constructor assigns it; types built with two
         * arguments keep a null id field.
         */
        private String idField;

        TYPE(String hashField, String urlField) {
            this.hashField = hashField;
            this.urlField = urlField;
        }

        TYPE(String hashField, String urlField, String idField) {
            this(hashField, urlField);
            this.idField = idField;
        }

        public String getHashField() {
            return hashField;
        }

        public String getUrlField() {
            return urlField;
        }

        public String getIdField() {
            return idField;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as the enum ordinal, with -1 for null, so the reader depends on the TYPE
        // declaration order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.url);
        dest.writeString(this.hash);
        dest.writeParcelable(this.geofence, flags);
        dest.writeParcelable(this.beacon, flags);
    }

    protected Technology(Parcel in) {
        super(in);
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : TYPE.values()[tmpType];
        this.url = in.readString();
        this.hash = in.readString();
        this.geofence = in.readParcelable(GeoFence.class.getClassLoader());
        this.beacon = in.readParcelable(BeaconTech.class.getClassLoader());
    }

    public static final Creator<Technology> CREATOR = new Creator<Technology>() {
        @Override
        public Technology createFromParcel(Parcel source) {
            return new Technology(source);
        }

        @Override
        public Technology[] newArray(int size) {
            return new Technology[size];
        }
    };
}
