/*
 * Small static helpers for files in the app's internal storage, all resolved through the context's
 * file stream paths and opened with buffered streams.
 */
package com.zenratec.connectplace.common.utils.file;

import android.content.Context;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static String FOLDER = "connectPlace";
    public static final String TAG = "FileUtils";

    /**
     * Check if a file exists in the app's internal storage
     */
    public static boolean fileExists(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        // The null check lets a missing path resolve to false instead of throwing.
        return file != null && file.exists();
    }

    public static File getFile(Context context, String fileName) {
        return context.getFileStreamPath(fileName);
    }

    public static void deleteFile(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void saveContent(InputStream is, OutputStream os, int byteSize) {
        byte[] buffer = new byte[byteSize];
        int bytesread;

        try {
            // Copies until read returns 0 or -1. An IOException is logged and swallowed, so the
            // caller cannot tell a complete copy from a partial one, and neither stream is closed
            // here.
            while ((bytesread = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesread);
            }

        } catch (IOException e) {
            Logger.e(TAG, "error while saving content", e);
        }
    }

    public static InputStream getInputStream(Context context, String fileName) throws IOException {
        // Buffered with 32 KB so small reads by input handlers do not each hit the file.
        return new BufferedInputStream(context.openFileInput(fileName), IOUtilities.BUFFER_SIZE_32K);
    }

    public static OutputStream getOutputStream(Context context, String fileName) throws IOException {
        // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
        return new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
    }
}
