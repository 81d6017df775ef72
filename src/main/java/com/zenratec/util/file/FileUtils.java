package com.zenratec.util.file;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zenratec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static final String FILE_NO_MEDIA = ".nomedia";
    public static final String TAG = "FileUtils";

    public static enum Operation {
        reading, writing, deleting

    }

    /**
     * APPLICATION_ASSETS has no case in getDirectory and is handled there like
     * APPLICATION_EXTERNAL.
     */
    public static enum Storage {
        APPLICATION_INTERNAL, APPLICATION_CACHE, APPLICATION_EXTERNAL, APPLICATION_ASSETS, APPLICATION_INTERNAL_IF_EXTERNAL_NOT_AVAILABLE, SD_CARD,
    }

    public static enum ExternalStorage {
        read, read_write, wrong,
    }

    /**
     * get access type to external storage
     *
     * @return
     */
    public static ExternalStorage isExternalStorageAvailabble() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            return ExternalStorage.read_write;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            return ExternalStorage.read;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can
            // neither read nor write
            return ExternalStorage.wrong;
        }
    }

    /**
     * get dynamic name (based on time)
     *
     * @return
     */
    public static String getUnicFileName() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * copy inputStream to output stream
     *
     * @param aMinput
     * @param aMoutput
     * @param aBuffer
     * @return
     */
    public static boolean contentFromInputStream(InputStream aMinput, OutputStream aMoutput, int aBuffer) {
        byte[] buffer = new byte[aBuffer];
        int length;
        try {
            while ((length = aMinput.read(buffer)) > 0) {
                aMoutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e(TAG, e, "contentFromInputStream : problem to copy content ");
            return false;
        }
        return true;
    }


    /**
     * save byte array, {@link String} or {@link Bitmap} in {@link OutputStream}
     *
     * @param aOutputStream
     * @param aMcontent
     * @return
     */
    public static boolean save(OutputStream aOutputStream, Object aMcontent) {
        boolean compleatd;
        try {
            if (aMcontent instanceof byte[])
                aOutputStream.write((byte[]) aMcontent);
            else if (aMcontent instanceof String)
                aOutputStream.write(((String) aMcontent).getBytes());
            else if (aMcontent instanceof Bitmap) {
                Bitmap mBitmap = (Bitmap) aMcontent;
                compleatd = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, aOutputStream);
                return compleatd;
            }
        } catch (IOException e) {
            Log.e(TAG, e, "save - problem to write object : ");
            return false;
        }
        return true;
    }

}
