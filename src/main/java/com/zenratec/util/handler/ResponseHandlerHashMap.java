package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Allow to parse an input stream in to an HashMap<String, Object>
 * <p/>
 * The description of the usage of this class is in the abstract parent {@link ResponseHandler}
 * 
 */
public class ResponseHandlerHashMap extends ResponseHandler<Map<String, Object>> {

    private static final String TAG = ResponseHandlerHashMap.class.getSimpleName();

    private final Gson gson;

    public ResponseHandlerHashMap() {
        gson = new Gson();
    }

    @Override
    public void handle(InputStream stream, Cancelable cancelable) {
        // The reader is never closed here, so the stream stays open for whoever owns it, such as
        // the timer that may cancel the request.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // Gson fills a raw HashMap with its default types: JSON numbers come back as Double,
        // nested objects as maps and arrays as lists.
        HashMap<String, Object> result = gson.fromJson(jsonReader, HashMap.class);
        setResult(result);
    }

}
