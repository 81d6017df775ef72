/*
 * Base DAO for soft-deleted tables. Every query, including find and count, returns only rows with
 * deleted=0 and always selects the deleted column. Subclasses pass their table name and get these
 * rules whenever they call query.
 */
package com.zenratec.herow.sqlite;

import android.database.Cursor;
import android.text.TextUtils;

import com.zenratec.util.sqlBridge.SQLiteDao;

public abstract class HerowSQLiteDao extends SQLiteDao {
    private static final String WHERE_ID_MONGO = "idMongo = ?";

    protected HerowSQLiteDao(String tableName) {
        super(tableName);
    }

    public Cursor find(String[] columns, String mongoId) {
        return query(columns, WHERE_ID_MONGO, new String[]{mongoId}, null, null, null, null);
    }

    @Override
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        String[] colForQuery = addDeletedIfMissingInColumns(columns);
        StringBuilder selectionForQuery = new StringBuilder("deleted=0");
        if (!TextUtils.isEmpty(selection)) {
            selectionForQuery.append(" AND ");
            selectionForQuery.append('(');
            selectionForQuery.append(selection);
            selectionForQuery.append(')');
        }
        return super.query(colForQuery, selectionForQuery.toString(), selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * Counts non-deleted rows through the cursor's size; returns -1 when no cursor is returned.
     */
    public long count() {
        Cursor nbPoi = null;
        try {
            nbPoi = query(new String[]{"idMongo", "deleted"}, null, null, null, null, null, null);
            return (nbPoi == null) ? -1 : nbPoi.getCount();
        } finally {
            closeCursor(nbPoi);
        }
    }

    /**
     * Returns the same array when deleted is already listed. Otherwise it returns a copy one
     * longer with deleted last, so {idMongo} becomes {idMongo, deleted} and the caller's array is
     * untouched. A null columns array throws NullPointerException in the loop.
     */
    protected String[] addDeletedIfMissingInColumns(String[] columns) {
        for (String col : columns) {
            if (col.equals("deleted")) {
                return columns;
            }
        }
        String[] result = new String[columns.length + 1];
        System.arraycopy(columns, 0, result, 0, columns.length);
        result[columns.length] = "deleted";
        return result;
    }

}
