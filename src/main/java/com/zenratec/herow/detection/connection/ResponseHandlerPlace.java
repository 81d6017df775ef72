/*
 * Parses the places response into PlaceLocation objects with Gson and stores the list as this
 * handler's result. The registered LocationDeserializer turns every JSON value bound to a Location
 * field into an Android Location built from its "lat" and "lng" keys.
 */
package com.zenratec.herow.detection.connection;

import android.location.Location;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.herow.detection.bridge.HerowPlaceLocation;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * class which goal is to parse the Place response json received from the API
 */
public class ResponseHandlerPlace extends ResponseHandler<List<PlaceLocation>> {

    private final static String TAG = "ResponseHandlerPlace";

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        JsonReader reader = null;
        List<PlaceLocation> venues = null;

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Any field of type Location in the parsed classes is routed through LocationDeserializer.
        gsonBuilder.registerTypeAdapter(Location.class, new LocationDeserializer());
        Gson gson = gsonBuilder.create();
        // Gson instantiates each element as HerowPlaceLocation, and that list is stored as the
        // List<PlaceLocation> result.
        Type listType = new TypeToken<List<HerowPlaceLocation>>() {
        }.getType();
        try {
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            // Parse errors from Gson are unchecked and escape before setResult, though the reader
            // is still closed.
            venues = gson.fromJson(reader, listType);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing " + "encoding : ");
        } finally {
            IOUtilities.closeStream(reader);
        }
        // After an encoding failure the stored result is null.
        setResult(venues);
    }

    /**
     * class that allow to deserialize the Location class from the Place class, using the herow API response
     */
    class LocationDeserializer implements JsonDeserializer<Location>{

        private final static String LATITUDE = "lat";
        private final static String LONGITUDE = "lng";

        /**
         * Expects an object with numeric "lat" and "lng", e.g. {"lat":48.85,"lng":2.35} gives
         * latitude 48.85 and longitude 2.35; a missing key makes get return null and getAsDouble
         * throw.
         */
        @Override
        public Location deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // The constructor argument only sets the Location's provider name; fields other than
            // latitude and longitude keep their defaults.
            Location location = new Location("Lumenfield");
            JsonObject jsonLocationObject = jsonElement.getAsJsonObject();
            location.setLatitude(jsonLocationObject.get(LATITUDE).getAsDouble());
            location.setLongitude(jsonLocationObject.get(LONGITUDE).getAsDouble());
            return location;
        }
    }
}
