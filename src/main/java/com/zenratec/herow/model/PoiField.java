/*
 * Holds one POI field's name, value and translated values, and writes the name and value into
 * ContentValues for a row.
 */
package com.zenratec.herow.model;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

public class PoiField {
    private String name;
    private String value;
    private final Map<String, HerowPoiValue> i18n = new HashMap<>();

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Map<String, HerowPoiValue> getI18n() {
        return i18n;
    }

    public void setToContentValues(final ContentValues values) {
        // Localisation expects "lat,lon", e.g. "48.8,2.3" gives 48.8 and 2.3; a value without a
        // comma throws. name must be non-null.
        if (name.equals("Localisation")) {
            String[] strings = value.split(",");
            values.put("location_latitude", Double.valueOf(strings[0]));
            values.put("location_longitude", Double.valueOf(strings[1]));
        } else {
            values.put(name, value);
        }
    }
}
