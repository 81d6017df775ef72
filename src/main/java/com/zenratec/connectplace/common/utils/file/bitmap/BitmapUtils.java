/*
 * Decodes a downscaled, center-cropped bitmap in two passes. determineBounds must be called first:
 * it reads only the image dimensions from a buffered copy of the stream and resets that copy.
 * getBitmap then uses those dimensions to pick a sample size and a centered region and decodes
 * just that region. Before determineBounds, or after clear, getBitmap returns null.
 */
package com.zenratec.connectplace.common.utils.file.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.file.IOUtilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private int maxWidth;
    private int maxHeight;
    private BitmapFactory.Options bitmapOptionsJustBounds;
    private InputStream inputStream;

    public BitmapUtils(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public BitmapFactory.Options getBitmapOptionsJustBounds() {
        return bitmapOptionsJustBounds;
    }

    public boolean canDecodeBitmap() {
        return bitmapOptionsJustBounds != null;
    }

    public void determineBounds(InputStream inputStream) throws IOException {
        this.inputStream = new BufferedInputStream(inputStream, IOUtilities.BUFFER_SIZE_32K * 2);

        bitmapOptionsJustBounds = new BitmapFactory.Options();
        bitmapOptionsJustBounds.inJustDecodeBounds = true;

        // The stream is marked with available() as the read limit so it can be rewound after the
        // bounds pass. If decoding reads further than the mark can hold, reset throws IOException
        // to the caller.
        this.inputStream.mark(this.inputStream.available());
        BitmapFactory.decodeStream(this.inputStream, new Rect(), bitmapOptionsJustBounds);
        this.inputStream.reset();
        Logger.d(TAG, "determineBounds");
    }

    private BitmapFactory.Options getBitmapOptionsScale(double targetWidth, double targetHeight, BitmapFactory.Options bitmapOptionsJustBounds) {

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The ratio is truncated to an int. For example, a 4000x3000 image with a 1000x1000 target
        // gives min(4.0, 3.0) = 3. BitmapFactory may round the value down to a power of two, so
        // the output can be larger than the target.
        bitmapOptions.inSampleSize = (int) Math.min(bitmapOptionsJustBounds.outWidth / targetWidth, bitmapOptionsJustBounds.outHeight / targetHeight);

        return bitmapOptions;
    }

    private Rect computeCropRect(int macroCellWidth, int macroCellHeight, BitmapFactory.Options bitmapOptions) {
        // The cell is never larger than the image, because the sample size is at most
        // outWidth/targetWidth. For 4000x3000 with a 3000x3000 cell this gives left 500 and top 0.
        int left = (bitmapOptions.outWidth - macroCellWidth) / 2;
        int top = (bitmapOptions.outHeight - macroCellHeight) / 2;
        return new Rect(left, top, left + macroCellWidth, top + macroCellHeight);
    }

    @VisibleForTesting
    public Bitmap getBitmap(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, IOUtilities.BUFFER_SIZE_32K * 2);

        // no data
        if (bitmapOptionsJustBounds == null) {
            // No bounds have been read yet, or clear() discarded them.
            return null;
        }

        // When the image is smaller than the maximum, the target equals the image size, the sample
        // size is 1 and the whole image is decoded.
        int targetWidth = Math.min(bitmapOptionsJustBounds.outWidth, maxWidth);
        int targetHeight = Math.min(bitmapOptionsJustBounds.outHeight, maxHeight);
        BitmapFactory.Options bitmapOptionsScale = getBitmapOptionsScale(targetWidth, targetHeight, bitmapOptionsJustBounds);
        Logger.d(TAG,"getBitmap");
        // The region decoder reads the stream passed to this method, not the stream kept by
        // determineBounds.
        BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(bufferedInputStream, false);
        // The crop is sized in source pixels, target times sample size, so that after subsampling
        // it comes out near the target size. Continuing the example, 1000 × 3 gives a 3000x3000
        // region.
        Rect bitmapRegion = computeCropRect(targetWidth * bitmapOptionsScale.inSampleSize, targetHeight * bitmapOptionsScale.inSampleSize, bitmapOptionsJustBounds);

        return bitmapRegionDecoder.decodeRegion(bitmapRegion, bitmapOptionsScale);
    }

    public void clear() {
        bitmapOptionsJustBounds = null;
        // Closing the buffered wrapper also closes the stream that was passed to determineBounds.
        IOUtilities.closeStream(inputStream);
        inputStream = null;
    }

}
