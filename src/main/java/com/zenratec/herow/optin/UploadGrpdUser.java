/*
 * Request-body writer that serializes a GRPDUser to JSON in UTF-8 onto the connection's output
 * stream; the HTTP answer is not used.
 */
package com.zenratec.herow.optin;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UploadGrpdUser implements UploadHandler {

    private final String TAG = "UploadGrpdUser";

    private GRPDUser grpdUser;
    private Gson gson = new Gson();

    public UploadGrpdUser(GRPDUser grpdUser) {
        this.grpdUser = grpdUser;
    }

    @Override
    public boolean handle(OutputStream out, Cancelable tier) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            gson.toJson(grpdUser, bufferedWriter);
            // Serializes a second time just to log the same JSON that was written.
            Logger.d(TAG, "parameters: %s", gson.toJson(grpdUser));
            return true;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "Cant encode the feed in UTF-8");
            return true;
        } finally {
            // Runs on every path; the writer is flushed before closing so the buffered JSON
            // reaches the stream.
            IOUtilities.flushStream(bufferedWriter);
            IOUtilities.closeStream(bufferedWriter);
        }
    }

    @Override
    public void doOnAnswerFeed(int httpStatus) {

    }
}
