/*
 * Converts android Location to and from a flat JSON object of named properties for the restorer's
 * Gson. The properties that need newer API levels are written and read only when the matching
 * AndroidVersions flag is set, so both directions use the same set of keys on a given device.
 */
package com.zenratec.connectplace.geodetection.restorer;

import android.annotation.SuppressLint;
import android.location.Location;

import com.zenratec.connectplace.geodetection.utils.AndroidVersions;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LocationGsonSerializer implements JsonSerializer<Location>,
        JsonDeserializer<Location> {

    @Override
    public JsonElement serialize(Location src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Property names are fixed strings that deserialize reads back by the same names.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mProvider", src.getProvider());
        jsonObject.addProperty("mTime", src.getTime());
        // Elapsed realtime is written only when the JellyBean MR1 flag is set; otherwise the key
        // is absent.
        if (AndroidVersions.atLeastJellyBeanMr1) {
            jsonObject.addProperty("mElapsedRealtimeNanos", src.getElapsedRealtimeNanos());
        }
        jsonObject.addProperty("mLatitude", src.getLatitude());
        jsonObject.addProperty("mLongitude", src.getLongitude());
        jsonObject.addProperty("mAltitude", src.getAltitude());
        jsonObject.addProperty("mSpeed", src.getSpeed());
        jsonObject.addProperty("mBearing", src.getBearing());
        // The three accuracy values are written only when the Oreo flag is set.
        if (AndroidVersions.atLeastOreo) {
            jsonObject.addProperty("mVerticalAccuracyMeters", src.getVerticalAccuracyMeters());
            jsonObject.addProperty("mSpeedAccuracyMetersPerSecond", src.getSpeedAccuracyMetersPerSecond());
            jsonObject.addProperty("mBearingAccuracyDegrees", src.getBearingAccuracyDegrees());
        }
        return jsonObject;
    }

    /**
     * The NewApi lint check is suppressed here; the calls above the base API run only behind the
     * AndroidVersions flags.
     */
    @SuppressLint("NewApi")
    @Override
    public Location deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        // The cast requires a JSON object, and every key read below must be present, since
        // JsonObject.get returns null for a missing key and the chained getter then throws.
        final JsonObject jsonObject = (JsonObject) json;
        // The provider is read first because Location takes it in its constructor.
        final Location location = new Location(jsonObject.get("mProvider").getAsString());
        location.setTime(jsonObject.get("mTime").getAsLong());
        if (AndroidVersions.atLeastJellyBeanMr1) {
            location.setElapsedRealtimeNanos(jsonObject.get("mElapsedRealtimeNanos").getAsLong());
        }
        location.setLatitude(jsonObject.get("mLatitude").getAsDouble());
        location.setLongitude(jsonObject.get("mLongitude").getAsDouble());
        location.setAltitude(jsonObject.get("mAltitude").getAsDouble());
        location.setSpeed(jsonObject.get("mSpeed").getAsFloat());
        location.setBearing(jsonObject.get("mBearing").getAsFloat());
        if (AndroidVersions.atLeastOreo) {
            location.setVerticalAccuracyMeters(jsonObject.get("mVerticalAccuracyMeters").getAsFloat());
            location.setSpeedAccuracyMetersPerSecond(jsonObject.get("mSpeedAccuracyMetersPerSecond").getAsFloat());
            location.setBearingAccuracyDegrees(jsonObject.get("mBearingAccuracyDegrees").getAsFloat());
        }
        return location;
    }
}
