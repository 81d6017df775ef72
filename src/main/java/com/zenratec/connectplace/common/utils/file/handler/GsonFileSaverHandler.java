/*
 * Writes a given object as UTF-8 JSON to an output stream with Gson, for use as an
 * AsyncOutputHandler that returns no value. The data and its Type are fixed at construction. The
 * single-argument constructor takes the Type from the runtime class of the data.
 */
package com.zenratec.connectplace.common.utils.file.handler;

import com.zenratec.connectplace.common.utils.async.AsyncOutputHandler;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonFileSaverHandler<Data> implements AsyncOutputHandler<Void> {

    private Type type;
    private Data data;
    private Gson gson;

    public GsonFileSaverHandler(Data data) {
        // data must not be null here, since getClass is called on it.
        this(data, data.getClass(), new Gson());
    }

    public GsonFileSaverHandler(Data data, Type type, Gson gson) {
        this.data = data;
        this.type = type;
        this.gson = gson;
    }

    @Override
    public Void handle(OutputStream output) {
        OutputStreamWriter outputWriter = new OutputStreamWriter(output, StandardCharsets.UTF_8);

        try {
            gson.toJson(data, type, outputWriter);
        } finally {
            // Runs even when toJson throws, so the writer is handed to the IOUtilities helpers in
            // every case.
            IOUtilities.flushStream(outputWriter);
            IOUtilities.closeStream(outputWriter);
        }

        return null;
    }
}
