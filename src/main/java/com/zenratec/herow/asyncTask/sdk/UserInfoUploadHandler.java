/*
 * Writes the user info as UTF-8 JSON into an upload output stream. Before writing, it refreshes
 * the advertising data, but only while the Android context is still reachable. Only fields marked
 * with Gson's @Expose annotation are written.
 */
package com.zenratec.herow.asyncTask.sdk;

import android.content.Context;
import android.util.Log;

import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class UserInfoUploadHandler implements UploadHandler {
    private static final String TAG = UserInfoUploadHandler.class.getSimpleName();
    /**
     * The context is held weakly so this handler does not keep it alive. Once the context is
     * collected, the upload still goes ahead without reloading the advertising data.
     */
    private final WeakReference<Context> weakReferenceContext;
    private final UserInfo userInfo;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public UserInfoUploadHandler(Context context, UserInfo userInfo) {
        this.weakReferenceContext = new WeakReference<>(context);
        this.userInfo = userInfo;
    }

    @Override
    public boolean handle(OutputStream outputStream,
                          Cancelable cancelable) {
        Context context = weakReferenceContext.get();
        if (context != null) {
            userInfo.loadAdvertisingData(context);
        }
        // The finally block flushes and then closes the writer, even if serialization throws.
        // Closing a BufferedWriter also closes the wrapped OutputStreamWriter and the caller's
        // outputStream.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            Log.d(TAG, "Uploading user info");
            gson.toJson(userInfo, writer);
        } finally {
            IOUtilities.flushStream(writer);
            IOUtilities.closeStream(writer);
        }
        // Returns true whenever serialization completes; an exception thrown by toJson propagates
        // after the finally block instead.
        return true;
    }

    /**
     * The server's response code is ignored.
     */
    @Override
    public void doOnAnswerFeed(int responseCode) {

    }
}
