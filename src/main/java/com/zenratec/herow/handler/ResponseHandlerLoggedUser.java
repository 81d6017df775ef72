/*
 * Maps a UTF-8 JSON response onto a HerowLoggedUser and sets it as the result, closing the reader
 * in every case.
 */
package com.zenratec.herow.handler;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.model.HerowLoggedUser;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ResponseHandlerLoggedUser extends ResponseHandler {

    private static final String TAG = "ResponseHandlerLoggedUser";

    @Override
    public void handle(final InputStream inputStream, Cancelable cancelable) {
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // A new Gson with default settings and no custom adapters is built for each response.
            final Gson gson = new Gson();
            HerowLoggedUser herowLoggedUser = gson.fromJson(reader, HerowLoggedUser.class);
            setResult(herowLoggedUser);
        } catch (final Exception e) {
            Logger.d(TAG, "error parsing encoding : " + e);
        } finally {
            IOUtilities.closeStream(reader);
        }
    }
}
