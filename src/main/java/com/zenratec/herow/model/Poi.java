package com.zenratec.herow.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The "newCategories" object of a poi: category name to {"fields": {field name: {"value": text}}}.
 */
public class Poi extends HashMap<String, Poi.Category> implements Serializable {

    public static class Category implements Serializable {
        private HashMap<String, Field> fields;
    }

    public static class Field implements Serializable {
        private String value;
    }

    /**
     * @return the value of that field, or null
     */
    public String getValue(String category, String key) {
        Category found = get(category);
        // A missing category, one without fields, or a missing field all give null.
        if (found == null || found.fields == null) {
            return null;
        }
        Field field = found.fields.get(key);
        return field == null ? null : field.value;
    }

    public String getAddress() {
        return getValue("Adresse", "Adresse");
    }

    /**
     * Latitude of the "lat,long" text of category "Localisation", field "Localisation"; 0 without
     * one.
     */
    public double getLatitude() {
        return coordinate(0);
    }

    public double getLongitude() {
        return coordinate(1);
    }

    private double coordinate(int index) {
        String location = getValue("Localisation", "Localisation");
        if (TextUtils.isEmpty(location)) {
            return 0;
        }
        String[] latLong = location.split(",");
        // Needs exactly two parts: "48.85, 2.35" gives 48.85 and 2.35; "48.85" gives 0. A
        // non-numeric part throws NumberFormatException.
        return latLong.length == 2 ? Double.parseDouble(latLong[index].trim()) : 0;
    }
}
