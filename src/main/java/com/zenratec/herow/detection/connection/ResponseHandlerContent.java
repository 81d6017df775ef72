/*
 * Parses the response body, a JSON array, into a list of HerowContent with Gson and stores it as
 * this handler's result.
 */
package com.zenratec.herow.detection.connection;

import com.zenratec.herow.model.sdk.HerowContent;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Scanner;

/**
 * class which goal is to parse the content response json received from the API
 */
public class ResponseHandlerContent extends ResponseHandler<List<HerowContent>> {

    private final static String TAG = "ResponseHandlerBeaconInformation";

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        JsonReader reader = null;
        List<HerowContent> beaconInfornationList = null;
        // The TypeToken keeps the generic element type, so Gson builds HerowContent objects rather
        // than maps.
        Type listType = new TypeToken<List<HerowContent>>() {
        }.getType();

        try {
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            Gson gson = new Gson();
            // Gson parse errors are unchecked and not caught here, so they propagate before
            // setResult; the finally block still closes the reader.
            beaconInfornationList = gson.fromJson(reader, listType);

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing " + "encoding : ");
        } finally {
            IOUtilities.closeStream(reader);
        }
        // Runs after an encoding failure too, and then stores null.
        setResult(beaconInfornationList);
    }

    private String convertStreamToString(InputStream is) {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // stream; an empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
