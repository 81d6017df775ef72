/*
 * Localized text that picks a translation by the device's current language, falls back to a
 * default value, and can be passed through an Android Parcel.
 */
package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class StringI18n implements Parcelable {
    private String defaultValue;
    private HashMap<String, String> i18n;

    public StringI18n() {
        this.i18n = new HashMap<>();
    }

    private StringI18n(Parcel in) {
        readFromParcel(in);
    }

    public String getValue() {
        // Keyed by language code only: with i18n {"fr":"Bonjour"} and default "Hello", a French
        // locale yields Bonjour and a German one yields Hello, and an empty translation also falls
        // back to the default.
        String value = i18n.get(Locale.getDefault().getLanguage());
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultValue);
        dest.writeMap(i18n);
    }

    public void readFromParcel(Parcel source) {
        // Reads in the same order that writeToParcel writes: the default value first, then the
        // map.
        defaultValue = source.readString();
        //noinspection unchecked
        i18n = source.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<StringI18n> CREATOR = new Creator<StringI18n>() {
        @Override
        public StringI18n createFromParcel(Parcel in) {
            return new StringI18n(in);
        }

        @Override
        public StringI18n[] newArray(int size) {
            return new StringI18n[size];
        }
    };
}
