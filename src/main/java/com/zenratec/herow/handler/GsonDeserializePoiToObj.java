/*
 * Maps a POI JSON object straight onto Poi with Gson's default field mapping, or returns null when
 * "newCategories" is absent. This is the same acceptance rule as GsonDeserializePoiToCv. It is not
 * a JsonDeserializer, so callers invoke deserialize directly.
 */
package com.zenratec.herow.handler;

import com.zenratec.herow.model.Poi;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializePoiToObj {
    private final Gson mGson;
    private static final String TAG = "GsonDeserializePoiToObj";

    public GsonDeserializePoiToObj() {
        mGson = new Gson();
    }

    public Poi deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        final JsonObject object = jsonElement.getAsJsonObject();
        if (object.has("newCategories")) {
            final Poi poi = mGson.fromJson(jsonElement, Poi.class);
            return poi;
        }
        return null;
    }

}
