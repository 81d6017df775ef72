/*
 * Flattens one POI JSON object into a ContentValues row. Only objects that carry "newCategories"
 * produce a row; all others give null. The table creator decides which category fields become
 * columns, through getDynamicFields. It also decides whether the raw categories JSON is kept,
 * through addPoiJson. Accesses, the category list and the Localisation coordinates are turned into
 * pipe-separated or numeric columns along the way.
 */
package com.zenratec.herow.handler;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenratec.herow.model.HerowPoiTableCreator;
import com.zenratec.herow.model.HerowPoiTableFieldsManagement;
import com.zenratec.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonDeserializePoiToCv extends GsonDeserializeBaseToCv {
    private static final String TAG = "GsonDeserializePoi";
    /**
     * The creator supplies the map from category name to wanted field names, and the flag for
     * keeping the raw JSON.
     */
    private final HerowPoiTableCreator mHerowPoiTableCreator;
    private final Gson mGson;

    public GsonDeserializePoiToCv(final HerowPoiTableCreator herowPoiTableCreator) {
        mHerowPoiTableCreator = herowPoiTableCreator;
        mGson = new Gson();
    }

    @Override
    public ContentValues deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Base fields are read before the newCategories check, so a POI missing them throws even
        // when the result would be null.
        final ContentValues ret = super.deserialize(jsonElement, type, context);
        if (jsonElement.getAsJsonObject().has("newCategories")) {
            final JsonObject categories = jsonElement.getAsJsonObject().get("newCategories").getAsJsonObject();
            if (mHerowPoiTableCreator.addPoiJson())
                ret.put("jsonObject", mGson.toJson(categories));
            final HashMap<String, List<String>> fieldsToAdd = mHerowPoiTableCreator.getDynamicFields();
            final Set<Map.Entry<String, JsonElement>> categoriesEntry = categories.entrySet();
            final Iterator<Map.Entry<String, JsonElement>> jit = categoriesEntry.iterator();
            // Accesses are read from the top-level object, not from a category, so they are
            // inserted once before the loop.
            insertAccessesValueField(ret, jsonElement);
            final StringBuilder catListName = new StringBuilder();
            while (jit.hasNext()) {
                final Map.Entry<String, JsonElement> value = jit.next();
                final String category = value.getKey();
                // Every category name is listed, whether or not it yields columns, e.g. Shop then
                // Localisation gives "|Shop|Localisation|".
                catListName.append("|").append(category);
                // This is an else-if, so a Localisation category named in the dynamic fields goes
                // through the generic path and gets no latitude or longitude columns.
                if (fieldsToAdd.containsKey(category))
                    insertWantedField(ret, fieldsToAdd, category, value.getValue());
                else if (category.equals("Localisation"))
                    insertLocationValueField(ret, value.getValue());
            }
            ret.put("categories", catListName.append("|").toString());
            return ret;
        }
        // A null return means the element has no newCategories, and callers must skip it.
        return null;
    }

    /**
     * The category value must be an object with a "fields" object. The list lookup cannot give
     * null, because the caller checked containsKey first.
     */
    private void insertWantedField(final ContentValues ret, final Map<String, List<String>> fieldsToAdd, final String category, final JsonElement value) {
        final JsonObject fields = getFieldFromCategory(value, "fields");
        final List<String> field = fieldsToAdd.get(category);
        final Set<Map.Entry<String, JsonElement>> fieldsEntry = fields.entrySet();
        final Iterator<Map.Entry<String, JsonElement>> fit = fieldsEntry.iterator();
        Log.d(TAG, "fields Object ", fields);
        while (fit.hasNext()) {
            final Map.Entry<String, JsonElement> entry = fit.next();
            final String entryKey = entry.getKey();
            // Fields not in the list are ignored. A listed field with no "value" leaves its column
            // unset instead of writing null.
            if (field.contains(entryKey)) {
                final JsonObject afield = entry.getValue().getAsJsonObject();
                if (afield.has("value"))
                    ret.put(HerowPoiTableFieldsManagement.cleanColumnName(category, entryKey), afield.get("value").getAsString());
            }
        }
    }

    /**
     * Joins the "accesses" strings with pipes, e.g. ["a","","b"] gives "|a|b|". Empty or null
     * entries are dropped, and an empty array gives "|". With no accesses key, no column is
     * written.
     */
    private void insertAccessesValueField(final ContentValues ret, final JsonElement jsonElement) {
        final JsonElement accessesElement = jsonElement.getAsJsonObject().has("accesses") ? jsonElement.getAsJsonObject().get("accesses") : null;
        if (accessesElement != null) {
            final JsonArray array = accessesElement.getAsJsonArray();
            final Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            final List<String> ar = new Gson().fromJson(array, type);
            if (ar != null) {
                final StringBuilder ret1 = new StringBuilder();
                for (final String arElt : ar) {
                    if (!TextUtils.isEmpty(arElt)) {
                        ret1.append("|").append(arElt);
                    }
                }
                ret.put("accesses", ret1.append("|").toString());
            }
        }
    }

    private void insertLocationValueField(final ContentValues cv, final JsonElement element) {
        final JsonObject leFields = getFieldFromCategory(element, "fields");
        // The Localisation category must hold fields.Localisation as an object, whose "value" is
        // "latitude,longitude".
        final JsonObject loc = leFields.get("Localisation").getAsJsonObject();
        final String values = loc.has("value") &&
                !((loc.get("value")) instanceof JsonNull) ?
                loc.get("value").getAsString() : null;
        if (!TextUtils.isEmpty(values)) {
            final String[] lat_long = values.split(",");
            // Both parts must be non-empty and contain a dot, so "48,2" or a lone "48.85" writes
            // nothing. For "48.85,2.35", latitude stays the string "48.85", its cosine is about
            // 0.658, and longitude is "2.35".
            if (lat_long.length == 2 && (!TextUtils.isEmpty(lat_long[0]) && !TextUtils.isEmpty(lat_long[1]) &&
                    lat_long[0].contains(".") && lat_long[1].contains("."))) {
                cv.put("location_latitude", lat_long[0]);
                // The latitude is in degrees, so it is turned into radians before the cosine.
                cv.put("location_latitude_cos", Math.cos(Math.toRadians(Double.valueOf(lat_long[0]))));
                cv.put("location_longitude", lat_long[1]);
            }
        }
    }

    /**
     * The element must be an object holding the given key as an object; otherwise get returns null
     * and getAsJsonObject throws.
     */
    private JsonObject getFieldFromCategory(final JsonElement element, final String field) {
        return element.getAsJsonObject().get(field).getAsJsonObject();
    }


}
