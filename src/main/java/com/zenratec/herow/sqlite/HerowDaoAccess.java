/*
 * Queries the Access table, matching rows either by idMongo or by a technology-specific id column
 * chosen from a Technology.TYPE. Each lookup builds a parameterized WHERE clause and goes through
 * the inherited query. The single-match lookup returns an open cursor positioned on its row, and
 * the list lookups return open cursors, so callers must close them. The counting, checking and
 * printing helpers close their own cursors.
 */
package com.zenratec.herow.sqlite;

import android.database.Cursor;

import com.zenratec.herow.model.sdk.Technology;
import com.zenratec.util.Log;
import com.zenratec.util.sqlBridge.SQLiteDao;

import java.util.List;

public class HerowDaoAccess extends SQLiteDao {
    private static final String TAG = "HerowDaoAccess";
    /**
     * Key the DAO factory switches on to create this DAO; it must stay distinct from the other DAO
     * IDs.
     */
    public static final int ID = 1;
    private static final String WHERE_ID_MONGO = "idMongo IN( ? )";
    private static final String WHERE_TECHNO_URL = " LIKE ?";
    private static final String WHERE_TECHNO_NOT_NOT_NULL = " IS NOT NULL";

    public HerowDaoAccess() {
        super("Access");
    }

    /**
     * Builds one placeholder per id and binds the ids in list order; for example, two ids give
     * idMongo IN( ?, ? ).
     */
    public Cursor findAccesses(String[] columns, List<String> accessId) {
        StringBuilder selection = new StringBuilder();
        selection.append("idMongo");
        selection.append(" IN( ");
        for (String id : accessId) {
            selection.append('?');
            selection.append(", ");
        }
        // Removes the trailing space and then the trailing comma left by the loop, before the
        // closing parenthesis is added.
        selection.deleteCharAt(selection.length() - 1).deleteCharAt(selection.length() - 1);
        selection.append(" )");
        return query(columns, selection.toString(), accessId.toArray(new String[accessId.size()]), null, null, null, null);
    }

    /**
     * Matches the technology column with LIKE, so result may contain % or _ wildcards. Exactly one
     * row must match: zero or several rows close the cursor and throw, and a null cursor also
     * throws. On success the cursor is left open on its first row for the caller to read and
     * close.
     */
    public Cursor findAccess(String result, Technology.TYPE type) {
        String whereTecho = type.getIdField() + WHERE_TECHNO_URL;
        Cursor cursor = query(new String[]{"idMongo", "name", "redirectUrl", "beaconManufacturerId", type.getIdField()}, whereTecho, new String[]{result}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                closeCursor(cursor);
                throw new IllegalStateException("Not even one access associate to this url : *" + result + "* for " + whereTecho);
            }
            if (cursor.moveToFirst()) {
                Log.d(TAG, "move to first ", cursor.getString(0));
                return cursor;
            }
        }
        throw new IllegalStateException("There is no access associate to this url : " + result + " for " + whereTecho);
    }

    public Cursor findAccesses(List<String> result, Technology.TYPE type) {
        final String idField = type.getIdField();
        // For two values the clause becomes, for example, <idField> IN (?,?) once the final comma
        // is cut.
        StringBuilder selection = new StringBuilder(idField);
        selection.append(" IN (");
        for (String uri : result) {
            selection.append("?,");
        }
        selection.delete(selection.length() - 1, selection.length());
        selection.append(")");
        Cursor cursor = query(new String[]{"idMongo", "name", "redirectUrl", "beaconManufacturerId", idField}, selection.toString(), result.toArray(new String[result.size()]), null, null, null, null);
        // Unlike findAccess, any row count including zero is returned; only a null cursor throws.
        if (cursor == null) {
            throw new IllegalStateException("Cursor can't be created");
        }
        return cursor;

    }

    /**
     * Returns the first non-null value of the technology's id column, or null when no row has one;
     * the limit of 1 means at most one row is read.
     */
    public String checkTechno(Technology.TYPE typeTechnology) {
        String techno = null;
        Cursor cursor = null;
        try {
            String selection = typeTechnology.getIdField() + WHERE_TECHNO_NOT_NOT_NULL;
            cursor = query(new String[]{typeTechnology.getIdField()}, selection, null, null, null, null, "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    techno = cursor.getString(0);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return techno;
    }

    public boolean hasAccesses() {
        return nbAccesses() != 0;
    }

    /**
     * Counts through the cursor's row count rather than COUNT(*). It returns -1 when no cursor is
     * created, and hasAccesses reads that -1 as true.
     */
    public long nbAccesses() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"idMongo"}, null, null, null, null, null, null);
            return (cursor == null) ? -1 : cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Logs the second selected column, technoNfcUrl, of every row at debug level.
     */
    public void printAccesses() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"_id", "technoNfcUrl"}, null, null, null, null, null, null);
            if (cursor == null)
                return;
            if (cursor.moveToFirst()) {
                do {
                    Log.d(TAG, "access ", cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int getDaoId() {
        return ID;
    }
}
