/*
 * Reads the whole response as a UTF-8 JSON array and maps it to a list of HerowContent, which
 * becomes the result. An unsupported encoding logs the error and sets a null result. The reader is
 * closed in every case, including when Gson throws, and then no result is set.
 */
package com.zenratec.herow.handler;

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

public class ResponseHandlerAdtagContent extends ResponseHandler<Object> {
    private static final String TAG = "ResponseHandlerBeaconInformation";

    @Override
    public void handle(InputStream input, Cancelable cancelable) {
        Type userType = new TypeToken<List<HerowContent>>() {
        }.getType();
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(input, "UTF-8"));
            final List<HerowContent> result = new Gson().fromJson(reader, userType);
            setResult(result);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing encoding : ");
            // Callers see null here both for this failure and for a document Gson maps to null.
            setResult(null);
        } finally {
            IOUtilities.closeStream(reader);
        }
    }

}
