package com.zenratec.herow.handler;

import com.zenratec.herow.model.AccessIdentifiersList;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Serialises a list of access identifiers as UTF-8 JSON into an upload output stream. Either
 * constructor wraps its input in an AccessIdentifiersList; handle writes it with Gson through the
 * bufferWriter field, then flushes and closes it.
 */
public class UploadHandlerAccessIdentifiers implements UploadHandler {
    private static final String TAG = "UploadBeaconsHandler";
    private final AccessIdentifiersList identifiersList;
    private BufferedWriter bufferWriter;

    public UploadHandlerAccessIdentifiers(List<String> identifiers) {
        this.identifiersList = new AccessIdentifiersList(identifiers);
    }

    public UploadHandlerAccessIdentifiers(String identifier) {
        this.identifiersList = new AccessIdentifiersList(identifier);
    }

    public String getIdentifier() {
        // Returns the first identifier; an empty list makes get(0) throw.
        return identifiersList.getIdentifiers().get(0);
    }

    public List<String> getIdentifiers(){
        return identifiersList.getIdentifiers();
    }

    @Override
    public boolean handle(OutputStream out, Cancelable cancelable) {
        final Gson gson = new GsonBuilder().create();
        try {
            // An UnsupportedEncodingException is only logged; the finally flushes before closing
            // so buffered JSON reaches out.
            bufferWriter = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            gson.toJson(identifiersList, bufferWriter);
        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, e, "Cant encode the feed in UTF-8");
        } finally {
            IOUtilities.flushStream(bufferWriter);
            IOUtilities.closeStream(bufferWriter);
        }

        // true is returned on every path, including after an encoding error.
        return true;
    }

    @Override
    public void doOnAnswerFeed(int responseCode) {

    }
}
