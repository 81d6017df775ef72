/*
 * Reads the Multimedia table: it lists the URLs of media whose status is downloadStopped and
 * counts the rows.
 */
package com.zenratec.herow.sqlite;

import android.database.Cursor;

import com.zenratec.util.sqlBridge.SQLiteDao;

public class HerowDaoMultimedia extends SQLiteDao {
    public static final String TAG = "HerowDaoMultimedia";
    public static final int ID = 3;

    public HerowDaoMultimedia() {
        super("Multimedia");
    }

    /**
     * Returns an open cursor over the url column that the caller must close; the pattern has no
     * wildcards, so it matches only that status.
     */
    public Cursor findNonDownloadedMediasUrls() {
        return query(new String[]{"url"}, "status LIKE ?", new String[]{"downloadStopped"}, null, null, null, null);
    }

    /**
     * Returns -1 when no cursor could be created.
     */
    public long nbMedias() {

        Cursor cursor = null;
        try {
            cursor = query(new String[]{"_id"}, null, null, null, null, null, null);
            return (cursor == null) ? -1 : cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int getDaoId() {
        return ID;
    }
}
