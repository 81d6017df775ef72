/*
 * Turns one access record from JSON into ContentValues for the Access table, which
 * ResponseHandlerAccessToDb fills. The base class first adds the shared columns. This method then
 * adds the name, an optional redirect URL, and the columns of each listed technology.
 * Technology.TYPE names the hash, url and id columns for each type. A technology that fails is
 * logged and skipped, and the loop carries on with the next one.
 */
package com.zenratec.herow.handler;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenratec.herow.model.sdk.Technology;
import com.zenratec.util.BleUtils;
import com.zenratec.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializeAccessToCv extends GsonDeserializeBaseToCv {
    private static final String TAG = "GsonDeserializeAccess";

    @Override
    public ContentValues deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The base call reads the shared keys, so a record without them fails before any
        // access-specific column is added.
        final ContentValues ret = super.deserialize(element, type, context);
        final JsonObject object = element.getAsJsonObject();
        ret.put("name", object.has("name") ? object.get("name").getAsString() : "noName");
        if (object.has("redirectUrl")) {
            ret.put("redirectUrl", object.get("redirectUrl").getAsString());
        }
        // A null "technologies" value is treated like an absent one, and an empty array adds no
        // columns.
        if (object.has("technologies") && !(object.get("technologies") instanceof JsonNull)) {
            final JsonArray techs = object.get("technologies").getAsJsonArray();
            for (JsonElement tech : techs) {
                final JsonObject techJsonObject = tech.getAsJsonObject();
                // A technology without "type" leaves typeString null, so valueOf below throws a
                // NullPointerException, which the catch below logs and skips.
                final String typeString = techJsonObject.has("type") ? techJsonObject.get("type").getAsString() : null;
                try {
                    // An unknown type name makes valueOf throw IllegalArgumentException, which the
                    // catch logs before the loop moves to the next technology.
                    final Technology.TYPE techType = Technology.TYPE.valueOf(typeString);
                    // A type whose hash field name is empty adds no columns at all. Two
                    // technologies of the same type write the same keys, so the later one replaces
                    // the earlier.
                    if (!TextUtils.isEmpty(techType.getHashField())) {
                        ret.put(techType.getHashField(), techJsonObject.get("hash").getAsString());
                        ret.put(techType.getUrlField(), techJsonObject.get("url").getAsString());
                        // Only beacons add columns beyond hash and url. A beacon with no
                        // manufacturerId gets an empty string rather than no column.
                        if (techType == Technology.TYPE.BEACON) {
                            final JsonObject beacon = techJsonObject.get("beacon").getAsJsonObject();
                            if (beacon.has("manufacturerId"))
                                ret.put("beaconManufacturerId", beacon.get("manufacturerId").getAsString());
                            else
                                ret.put("beaconManufacturerId", "");
                            ret.put(techType.getIdField(),
                                    BleUtils.generateBeaconId(beacon.get("uuid").getAsString(),
                                            beacon.get("major").getAsString(),
                                            beacon.get("minor").getAsString()));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, e, "We can't recognise the type of the technology : ", typeString);
                } catch (NullPointerException e) {
                    Log.e(TAG, e, "We can't recognise the type of the technology : ", typeString);
                }
            }
        }
        return ret;
    }

}
