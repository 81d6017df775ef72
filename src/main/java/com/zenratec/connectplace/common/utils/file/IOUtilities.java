/*
 * Null-tolerant helpers that close or flush a resource and swallow its IOException, so they can be
 * called from finally blocks without masking an earlier exception.
 */
package com.zenratec.connectplace.common.utils.file;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public class IOUtilities {

    /**
     * Buffer sizes in bytes: 4096, 8192 and 32768.
     */
    public static final int BUFFER_SIZE_4K = 1024 * 4;
    public static final int BUFFER_SIZE_8K = 1024 * 8;
    public static final int BUFFER_SIZE_32K = 1024 * 32;
    public static final String TAG = "IOUtilities";

    /**
     * Only IOException is caught; a runtime exception thrown by close still propagates.
     */
    public static void closeStream(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // avoid throwing exception when closing
        }
    }

    public static void closeParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        try {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (IOException e) {
            // avoid throwing exception when closing
        }
    }

    public static void flushStream(Flushable flushable) {
        try {
            if (flushable != null) {
                flushable.flush();
            }
        } catch (IOException e) {
            // avoid throwing exception when flushing
        }
    }
}
