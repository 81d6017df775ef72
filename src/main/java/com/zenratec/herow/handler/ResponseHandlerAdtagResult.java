/*
 * Maps the whole response onto one HerowResult, closes the reader and stores the object as the
 * result. If fromJson throws, neither the close nor setResult below is reached.
 */
package com.zenratec.herow.handler;

import com.zenratec.herow.model.HerowResult;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;

public class ResponseHandlerAdtagResult extends ResponseHandler<HerowResult> {
    private static final String TAG = "ResponseHandlerAdtagResult";

    @Override
    public void handle(final InputStream input, final Cancelable cancelable) {
        // No charset is given, so bytes are decoded with the platform's default charset.
        final JsonReader reader = new JsonReader(new InputStreamReader(input));
        final Gson gson = new Gson();
        HerowResult res = gson.fromJson(reader, HerowResult.class);
        IOUtilities.closeStream(reader);
        setResult(res);
    }

}
