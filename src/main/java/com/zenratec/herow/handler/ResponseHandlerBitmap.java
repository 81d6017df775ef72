/*
 * Turns a response stream into a Bitmap through a shared BitmapUtils. When sizes are already
 * known, it decodes at once; otherwise it reads the bounds first and tries to decode from the same
 * stream. HerowBitmapDownloader runs a second request when this first pass leaves no result. An
 * IOException is logged and leaves no result set.
 */
package com.zenratec.herow.handler;

import android.graphics.Bitmap;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.file.bitmap.BitmapUtils;
import com.zenratec.util.Cancelable;
import com.zenratec.util.handler.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;

public class ResponseHandlerBitmap extends ResponseHandler<Bitmap> {
    private final BitmapUtils bitmapUtils;
    private static final String TAG = "ResponseHandlerBitmap";

    public ResponseHandlerBitmap(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        if (bitmapUtils.canDecodeBitmap()) {
            try {
                setResult(bitmapUtils.getBitmap(inputStream));
            } catch (IOException e) {
                Logger.e(TAG, "impossible to decode bitmap");
            }
        } else {
            try {
                // The bounds read here are what let canDecodeBitmap report true on the
                // downloader's second pass.
                bitmapUtils.determineBounds(inputStream);
                setResult(bitmapUtils.getBitmap(inputStream));
            } catch (IOException e) {
                Logger.e(TAG, "impossible to decode bitmap");
            }
        }
    }

}
