/*
 * Builds a new ContentValues holding the five keys every stored record shares. The "id" key is
 * stored as idMongo, beside company, the deleted flag and the two dates as longs. Subclasses call
 * this first and then add their own columns.
 */
package com.zenratec.herow.handler;

import android.content.ContentValues;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializeBaseToCv implements JsonDeserializer<ContentValues> {
    public static final String TAG = "GsonDeserializeBase";


    @Override
    public ContentValues deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        final ContentValues ret = new ContentValues();
        final JsonObject object = jsonElement.getAsJsonObject();
        // All five keys must be present, since JsonObject.get returns null for a missing key and
        // the getAs call then throws.
        ret.put("idMongo", object.get("id").getAsString());
        ret.put("company", object.get("company").getAsString());
        ret.put("deleted", object.get("deleted").getAsBoolean());
        ret.put("createdDate", object.get("createdDate").getAsLong());
        ret.put("modifiedDate", object.get("modifiedDate").getAsLong());
        return ret;
    }

}
