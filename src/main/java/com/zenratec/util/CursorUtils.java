package com.zenratec.util;

import android.database.Cursor;

import java.util.HashMap;

/**
 *
 * {@link Cursor} utilities
 */
public class CursorUtils {

    /**
     * Create a {@link HashMap} from a
     * {@link Cursor}
     *
     * @param cursor
     *            the {@link Cursor} to get the result of the current line
     * @param keys
     *            the keys of the result
     * @return the map corresponding to the current line of the cursor
     */
    public static HashMap<String, String> convertCursorToMap(final String[] keys, final Cursor cursor) {
        // Every key must be a column of the cursor. An unknown key gives index -1, and getString
        // then fails. The map holds only the row the cursor is on now, so move the cursor before
        // calling this.
        final HashMap<String, String> hMap = new HashMap<String, String>(keys.length);
        for (final String key : keys) {
            hMap.put(key, cursor.getString(cursor.getColumnIndex(key)));
        }
        return hMap;
    }

    /**
     * Close a cursor
     *
     * @param cursor
     *            the cursor to close
     */
    public static void close(final Cursor cursor) {
        // Accepts null, and an already closed cursor, so it can run in a finally block without
        // extra checks.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    
}
