/*
 * Queries the Poi table through HerowSQLiteDao, so each query here also gets the parent's
 * deleted=0 filter and deleted column. Lookups match substrings inside the accesses and categories
 * text columns, take a raw selection with a row limit, or sort by a location-derived expression.
 * All of them return open cursors that the caller must close.
 */
package com.zenratec.herow.sqlite;

import android.database.Cursor;
import android.location.Location;

import com.zenratec.util.sqlBridge.SQLiteUtils;

public class HerowDaoPoi extends HerowSQLiteDao {
    public static final String TAG = "HerowDaoPoi";
    public static final int ID = 0;


    public HerowDaoPoi() {
        super("Poi");
    }

    public Cursor findPoiWithAccess(String[] columnArray, String id) {
        String where = "accesses" + " LIKE ?";
        // Wraps the id in % so it matches anywhere in the stored accesses text, including inside a
        // longer id.
        String like = '%' + id + '%';
        Cursor cursor = query(columnArray, where, new String[]{like}, null, null, null, null);
        return cursor;
    }

    /**
     * For categories a and b the clause becomes categories LIKE ?OR categories LIKE ? with the
     * arguments %a% and %b%. The parent wraps it in parentheses, so the OR stays inside deleted=0
     * AND (...).
     */
    public Cursor findPoisWithCategories(String[] columnArray, String[] categories) {
        String[] where = new String[categories.length];
        StringBuilder clause = new StringBuilder();
        //OR clause
        clause.append("categories");
        clause.append(" LIKE ?");
        for (int index = 0; index < categories.length; index++) {
            if (index > 0) {
                clause.append("OR ");
                clause.append("categories");
                clause.append(" LIKE ?");
            }
            where[index] = '%' + categories[index] + '%';
        }
        return query(columnArray, clause.toString(), where, null, null, null, null);
    }

    public Cursor findPoisWithCategory(String[] columnArray, String item) {
        return findPoisWithCategories(columnArray, new String[]{item});
    }

    /**
     * selection is raw SQL with no bound arguments; max becomes the LIMIT.
     */
    public Cursor findPois(String[] columns, String selection, int max) {
        return query(columns, selection, null, null, null, null, Integer.toString(max));
    }

    /**
     * Keeps only rows that have a latitude and orders them ascending by the expression
     * SQLiteUtils.generateLocationFieldToOrder builds from the location and the two coordinate
     * columns, returning at most limit rows.
     */
    public Cursor findPois(String[] columns, Location aLocation, int limit) {
        return query(columns,
                "location_latitude" + " IS NOT null", null, null, null,
                SQLiteUtils.generateLocationFieldToOrder(
                        aLocation,
                        "location_latitude",
                        "location_longitude"
                ) + " ASC", Integer.toString(limit));
    }

    public Cursor findPois(String[] columns) {
        // Because the parent also adds deleted=0, the final clause is deleted=0 AND (deleted=0).
        return query(columns, "deleted=0", null, null, null, null, null);

    }

    public long nbPois() {
        return count();
    }


    @Override
    public int getDaoId() {
        return ID;
    }
}
