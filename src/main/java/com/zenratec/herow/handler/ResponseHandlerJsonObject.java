package com.zenratec.herow.handler;

import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the whole response body as UTF-8 into a generic Gson JsonObject tree and sets it as the
 * result; the one Gson instance is reused for every call.
 */
public class ResponseHandlerJsonObject extends ResponseHandler<JsonObject> {

    private static final String TAG = "ResponseHandlerSdkUpdate";
    private Gson gson = new Gson();

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        JsonReader       jsonReader = null;
        try {
            jsonReader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            JsonObject result = gson.fromJson(jsonReader, JsonObject.class);
            setResult(result);
        } catch (Exception e) {
            Log.e(TAG, e, "impossible to decode feed");
        }
    }
}
