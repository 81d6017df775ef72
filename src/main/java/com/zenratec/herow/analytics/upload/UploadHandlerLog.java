/*
 * Turns stored logs into an upload request body and tidies the log table once the server answers.
 * handle reads up to nbLogsToPush rows through CtLogDao and writes them as one JSON object
 * {"list":[...]}, filling in how long each log waited. It also records the ids it wrote, and
 * doOnAnswerFeed deletes those ids on success, so it has to follow handle for the same upload.
 */
package com.zenratec.herow.analytics.upload;

import android.database.Cursor;

import com.zenratec.herow.analytics.sqlite.CtLogDao;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Log Handler for UploadUrlConnection
 */
public class UploadHandlerLog implements UploadHandler {

    private static final String TAG = "UploadHandlerLog";

    private final CtLogDao ctLogDao; //Log dao
    private final int nbLogsToPush; //number of logs to send
    /**
     * Comma-separated ids of the rows written by the last handle call, such as "4,7,9". It is null
     * until a non-empty batch is written.
     */
    private StringBuilder logsIdsSend;

    public UploadHandlerLog(CtLogDao ctLogDao, int nbLogsToPush) {
        this.ctLogDao = ctLogDao;
        this.nbLogsToPush = nbLogsToPush;
    }


    @Override
    public boolean handle(OutputStream outputStream, Cancelable cancelable) {
        boolean handled = true;

        BufferedOutputStream out = new BufferedOutputStream(outputStream, 32768);

        Cursor c = null;
        try {
            c = ctLogDao.findLogs(nbLogsToPush);

            // With no cursor or no rows the body stays empty and handle still returns true.
            if (c != null && c.moveToFirst()) {

                boolean firstLog = true;
                logsIdsSend = new StringBuilder();
                out.write("{\"list\":[".getBytes());
                do {
                    if (!firstLog) {
                        out.write(",".getBytes());
                        logsIdsSend.append(',');
                    }

                    out.write(updatedCurrentLog(c).getBytes());

                    // column 0 holds the log id
                    logsIdsSend.append(c.getInt(0));

                    firstLog = false;
                } while (c.moveToNext());

                out.write("]}".getBytes());
            }

        } catch (IOException e) {
            Log.e(TAG, e, "problem while uploading logs ");
            handled = false;
        } finally {
            IOUtilities.closeStream(out);
            if (c != null)
                c.close();
        }
        return handled;
    }

    /**
     * Updated current log by setting the time spent inside database.
     *
     * @param c cursor which stands on the current log.
     */
    private String updatedCurrentLog(Cursor c) {
        // Column 1 is read as a millisecond timestamp, and the age is now minus it: 1000000 −
        // 940000 = 60000.
        long time = c.getLong(1);
        time = System.currentTimeMillis() - time;

        String strJsonLog = c.getString(2);

        // Only a -1 placeholder is replaced, with one optional whitespace on either side of the
        // colon. With 60000, "time_in_db" : -1 becomes "time_in_db":60000.
        strJsonLog = strJsonLog.replaceAll("time_in_db\"\\s?:\\s?-1", "time_in_db\":" + time);
        return strJsonLog;
    }

    @Override
    public void doOnAnswerFeed(int status) {
        if (status == HttpURLConnection.HTTP_OK) {
            if (logsIdsSend != null) {
                ctLogDao.deleteLogs(logsIdsSend.toString());
            }
        } else if (status > 400) { //delete the oldest logs if the database is filled
            if (ctLogDao.isDatabaseFilled()) {
                if (!ctLogDao.removeOldUnnecessaryLogs()) {
                    Log.d(TAG, "can't delete unnecessary logs, an error occurred...");
                }
            }
        }
        logsIdsSend = null;
    }

}
