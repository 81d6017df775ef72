/*
 * Fetches a named image as a Bitmap scaled toward the requested size. Each call builds a
 * BitmapUtils and a ResponseHandlerBitmap that share it, and runs the request through the
 * connection helper. If the first pass gives no bitmap but leaves BitmapUtils able to decode, the
 * same request is run a second time.
 */
package com.zenratec.herow.handler;

import android.graphics.Bitmap;

import com.zenratec.connectplace.common.utils.file.bitmap.BitmapDownloader;
import com.zenratec.connectplace.common.utils.file.bitmap.BitmapUtils;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.asyncTask.HerowDoActionConnectionWithUser;
import com.zenratec.herow.url.UrlMultimedia;

public class HerowBitmapDownloader implements BitmapDownloader {
    /**
     * One connection helper serves every download call made on this instance.
     */
    private final HerowDoActionConnectionWithUser<Bitmap> connect = new HerowDoActionConnectionWithUser<Bitmap>();

    @Override
    public Bitmap download(String bitmapName, int reqWidth, int reqHeight) {
        BitmapUtils utils = new BitmapUtils(reqWidth, reqHeight);
        final ResponseHandlerBitmap responseBitmap = new ResponseHandlerBitmap(utils);
        final HerowConnectorParameter<Bitmap> connParam =
                new HerowConnectorParameter<Bitmap>(responseBitmap, new UrlMultimedia().download(bitmapName));
        connParam.setConnectTimeOut(10000);
        connParam.setReadTimeOut(10000);
        // The request runs through a direct doInBackground call, and its outcome is read back from
        // connParam afterwards.
        connect.doInBackground(connParam);
        try {
            if (connParam.hasResult())
                return connParam.getResult();
            // the first pass only read the bounds, so download again to decode the bitmap
            if (utils.canDecodeBitmap())
                connect.doInBackground(connParam);
            return connParam.getResult();
        } finally {
            // Clearing in finally releases the BitmapUtils state even when a pass throws.
            utils.clear();
        }
    }
}
