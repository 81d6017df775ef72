/*
 * Keeps a timestamp per table name in the Version table, read with findVersionFromTableName and
 * written by insertTableVersion or updateTableVersion. Both write methods stamp the current
 * wall-clock time in milliseconds.
 */
package com.zenratec.herow.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenratec.util.sqlBridge.SQLiteDao;

public class HerowDaoVersion extends SQLiteDao {

    private static final String TAG = "HerowDaoVersion";
    public static final int ID = 2;

    private static final String WHERE_TABLENAME = "tablename LIKE ?";

    public HerowDaoVersion() {
        super("Version");
    }

    /**
     * Returns updatedate from the first matching row, or 1 when no row matches or no cursor is
     * created, so a table never recorded reads as 1.
     */
    public long findVersionFromTableName(String poiReferenceTable) {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"tablename", "updatedate"}, WHERE_TABLENAME, new String[]{poiReferenceTable}, null, null, null, null);
            return (cursor != null && cursor.moveToFirst()) ? cursor.getLong(1) : 1;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Each call adds a new row and does not look for an existing one; updateTableVersion changes
     * rows that are already present.
     */
    public long insertTableVersion(String poiReferenceTableName) {
        long updateDate = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("updatedate", updateDate);
        values.put("tablename", poiReferenceTableName);
        return insert(null, values);
    }

    public long updateTableVersion(String poiReferenceTable) {
        long updateDate = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("updatedate", updateDate);
        // Changes the updatedate of every row whose tablename matches the LIKE pattern, leaving
        // tablename as it is.
        return update(values, WHERE_TABLENAME, new String[]{poiReferenceTable});
    }


    @Override
    public int getDaoId() {
        return ID;
    }
}
