package com.zenratec.herow.analytics.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenratec.util.Log;

/**
 * SQLite store of the analytics logs waiting for upload, in table TableLogs.
 */
public class CtLogDao extends SQLiteOpenHelper {

    private static final String TAG = "CtLogDao";
    private static final String DATABASE_NAME = "ct-db-logs";
    private static final int DATABASE_VERSION = 1;
    /** With this many rows the database is filled. */
    static final int MAX_LOGS = 2000;
    /** How many of the oldest rows a filled database drops. */
    static final int LOGS_TO_REMOVE = 500;

    public CtLogDao(Context context) {
        // The application context keeps the helper from holding on to an Activity or Service.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ascending id order is insertion order; findLogs and
        // removeOldUnnecessaryLogs rely on it to pick the oldest rows.
        db.execSQL("CREATE TABLE " + TableLogs.TABLE_NAME + " ("
                + TableLogs.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TableLogs.COLUMN_DATE + " INTEGER NOT NULL, "
                + TableLogs.COLUMN_JSON_LOG + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every log still waiting for upload.
        db.execSQL("DROP TABLE IF EXISTS " + TableLogs.TABLE_NAME);
        onCreate(db);
    }

    public void addLog(ContentValues contentValues) {
        getWritableDatabase().insert(TableLogs.TABLE_NAME, null, contentValues);
    }

    public int getNbLogs() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TableLogs.TABLE_NAME);
    }

    /**
     * @return the oldest logs, at most count of them: id, date and JSON, in that order
     */
    public Cursor findLogs(int count) {
        // count becomes the LIMIT clause; ids ascend, so the oldest logs come first.
        return getReadableDatabase().query(TableLogs.TABLE_NAME,
                new String[]{TableLogs.COLUMN_ID, TableLogs.COLUMN_DATE, TableLogs.COLUMN_JSON_LOG},
                null, null, null, null, TableLogs.COLUMN_ID + " ASC", String.valueOf(count));
    }

    /**
     * @param ids comma-separated ids of the logs to delete
     */
    public void deleteLogs(String ids) {
        // One "?" per id keeps the ids bound as arguments, never spliced into the SQL: "1,2,3"
        // gives "IN (?,?,?)". An empty string binds a single empty id and deletes nothing.
        String[] idList = ids.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idList.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        getWritableDatabase().delete(TableLogs.TABLE_NAME, TableLogs.COLUMN_ID + " IN (" + placeholders + ")", idList);
    }

    public boolean isDatabaseFilled() {
        return getNbLogs() >= MAX_LOGS;
    }

    /**
     * Drops the oldest logs of a filled database.
     *
     * @return false on error
     */
    public boolean removeOldUnnecessaryLogs() {
        // Any exception, including a database that cannot be opened, is caught and turns into
        // false.
        try {
            // Deletes the 500 lowest ids; from 2000 rows that leaves 1500. With fewer than 500
            // rows, all of them go.
            getWritableDatabase().execSQL("DELETE FROM " + TableLogs.TABLE_NAME + " WHERE " + TableLogs.COLUMN_ID
                    + " IN (SELECT " + TableLogs.COLUMN_ID + " FROM " + TableLogs.TABLE_NAME + " ORDER BY "
                    + TableLogs.COLUMN_ID + " ASC LIMIT ?)", new Object[]{LOGS_TO_REMOVE});
            return true;
        } catch (Exception e) {
            Log.e(TAG, e, "impossible to remove old logs");
            return false;
        }
    }
}
