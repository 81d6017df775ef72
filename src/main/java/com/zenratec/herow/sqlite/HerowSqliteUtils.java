/*
 * Turns database cursors into model objects: rows of the Poi table into Poi instances, and rows of
 * the Multimedia table into URL strings. Each public reader moves the cursor to its first row,
 * walks the rows through getPoi or the url column, and closes the cursor in a finally block, so
 * the caller must not use the cursor afterwards. getPoi parses the stored JSON with Gson and keeps
 * the result in the shared MemoryCache, keyed by the row's idMongo string, so later reads of the
 * same identifier skip parsing.
 */
package com.zenratec.herow.sqlite;

import android.database.Cursor;

import com.zenratec.herow.model.Poi;
import com.zenratec.util.cache.MemoryCache;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HerowSqliteUtils {

    private static final String TAG = "AdtagSqliteUtils";

    /**
     * Returns the Poi built from the first row only, or null when the cursor has no rows; the
     * cursor is closed in both cases.
     */
    public static Poi getSinglePoi(Cursor cursor) {
        final int idMongo = cursor.getColumnIndex(TablePoi.ID_MONGO);
        final int jsonObjectColumn = cursor.getColumnIndex(TablePoi.JSON_OBJECT);
        final Gson gson = new Gson();
        try {
            if (cursor.moveToFirst()) {
                return getPoi(cursor, gson, idMongo, jsonObjectColumn);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Checks the cache first, using the row's idMongo value as the key; only on a miss is the
     * jsonObject column parsed and stored under that key. Column indexes are passed in so that
     * list readers look them up once per cursor rather than once per row.
     */
    public static Poi getPoi(Cursor cursor, Gson gson, int idMongo, int jsonObjectColumn) {
        String indentifier = cursor.getString(idMongo);
        Poi p = (Poi) MemoryCache.getInstance().getTempObject(indentifier);
        if (p == null) {
            p = gson.fromJson(cursor.getString(jsonObjectColumn), Poi.class);
            MemoryCache.getInstance().putTempObject(indentifier, p);
        }
        return p;
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows.
     */
    public static List<Poi> getListPoi(Cursor cursor) {
        final int idMongo = cursor.getColumnIndex(TablePoi.ID_MONGO);
        final int jsonObjectColumn = cursor.getColumnIndex(TablePoi.JSON_OBJECT);
        final Gson gson = new Gson();
        List<Poi> list = new ArrayList<Poi>();
        try {
            if (cursor.moveToFirst()) {
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row.
                do {
                    Poi p = getPoi(cursor, gson, idMongo, jsonObjectColumn);
                    list.add(p);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Collects the url column of every row in cursor order; returns null when there are no rows.
     */
    public static List<String> getListImagesUrls(Cursor cursor) {
        final int column = cursor.getColumnIndex(TableMultimedia.URL);
        List<String> list = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(column));
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
