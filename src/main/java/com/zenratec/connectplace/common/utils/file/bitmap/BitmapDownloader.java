package com.zenratec.connectplace.common.utils.file.bitmap;

import android.graphics.Bitmap;

/**
 * Fetches an image scaled for the given target size.
 */
public interface BitmapDownloader {

    /**
     * Download the bitmap at the specified url to respect the requested size
     *
     * @param url              url to download
     * @param requestedWidth   requested width
     * @param requestedHeight  requested height
     * @return the bitmap
     */
    Bitmap download(String url, int requestedWidth, int requestedHeight);
}
