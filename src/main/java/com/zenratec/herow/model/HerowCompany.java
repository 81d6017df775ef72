/*
 * Names a company by key and display name, read from the JSON keys "k" and "n". Equality and hash
 * code use only the key, so two companies with the same key and different names are equal. db
 * starts as the key but is neither parceled nor set by parseJson.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HerowCompany implements Parcelable {

    @SerializedName("k")
    @Expose
    private String key;

    @SerializedName("n")
    @Expose
    private String name;

    private String db;

    public HerowCompany() {
        this(null, null);
    }

    public HerowCompany(String name, String key) {
        this.name = name;
        this.key = key;
        this.db = key;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    /**
     * Prefixes level '>' characters and one space: level 2 and name "Acme" give ">> Acme", while
     * level 0 or below leaves the name as is. Each call builds on the current name, so repeated
     * calls stack.
     */
    public void updateName(int level) {
        StringBuilder temp = new StringBuilder();
        boolean spaceSkipped = false;
        for (int i = 0; i < level; i++) {
            temp.append('>');
            spaceSkipped = true;
        }
        if (spaceSkipped) {
            temp.append(' ');
        }
        name = temp.append(name).toString();
    }

    /**
     * Both "n" and "k" must be present; db keeps its old value.
     */
    public void parseJson(JsonObject jsonObject) {
        name = jsonObject.get("n").getAsString();
        key = jsonObject.get("k").getAsString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof HerowCompany) {
            String otherKey = ((HerowCompany) o).getKey();
            // Null keys are equal only to null keys; any non-HerowCompany, including null, gives
            // false.
            return key == null ? otherKey == null : key.equals(otherKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    /**
     * Must read in the order writeToParcel writes: name, then key.
     */
    public void readToParcel(Parcel p, int flag) {
        name = p.readString();
        key = p.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
    }

    private HerowCompany(Parcel in) {
        readToParcel(in, describeContents());
    }

    public static final Creator<HerowCompany> CREATOR = new Creator<HerowCompany>() {
        @Override
        public HerowCompany createFromParcel(Parcel in) {
            return new HerowCompany(in);
        }

        @Override
        public HerowCompany[] newArray(int size) {
            return new HerowCompany[size];
        }
    };

}
