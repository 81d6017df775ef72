/*
 * Base for table-bound data access objects. Each subclass fixes one table in its constructor, then
 * inserts, updates and queries it through a SQLiteOpenHelperActionInterface. The helper must be
 * set with setSQLiteActionHelper before any database call, because the methods use it without a
 * null check. If the helper returns a null database, the calls give -1 or null instead of touching
 * the table.
 */
package com.zenratec.util.sqlBridge;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenratec.util.Log;

public abstract class SQLiteDao {
    private final static String TAG = "SQLiteDao";
    /**
     * A where clause for subclasses, meant to be paired with a one-element argument array holding
     * the row id.
     */
    protected final static String WHERE_ID = "_id=?";

    /**
     * The table given here is the target of every insert, update and query.
     */
    protected SQLiteDao(String table) {
	super();
	this.table = table;
    }

    private String table;

    private SQLiteOpenHelperActionInterface mSQLiteActionHelper;

    public void setSQLiteActionHelper(SQLiteOpenHelperActionInterface protocol) {
	mSQLiteActionHelper = protocol;
    }

    /**
     * Get the action helper giving access to the databases.
     * 
     * @return the current {@link SQLiteOpenHelperActionInterface}, may be null
     */
    private SQLiteOpenHelperActionInterface getSQLiteActionHelper() {
	Log.d(TAG, "SQLite actionHelper", String.valueOf(mSQLiteActionHelper == null));
	return mSQLiteActionHelper;
    }

    /**
     * Get the writable database of the action helper.
     * 
     * @see SQLiteOpenHelper#getWritableDatabase()
     */
    public SQLiteDatabaseInterface getWritableDatabase() {
	return getSQLiteActionHelper().getWritableDatabase();
    }

    /**
     * Get the readable database of the action helper.
     * 
     * @see SQLiteOpenHelper#getReadableDatabase()
     */
    public SQLiteDatabaseInterface getReadableDatabase() {
	return getSQLiteActionHelper().getReadableDatabase();
    }

    /**
     * Same as insert, with the same result.
     */
    public long insertOne(String nullColumnHack, ContentValues values) {
	return insert(nullColumnHack, values);
    }

    public long insert(String nullColumnHack, ContentValues values) {
	SQLiteDatabaseInterface database = getSQLiteActionHelper().getWritableDatabase();
	if (database == null) {
	    return -1;
	}
	// Returns the new row id, or -1 when the database is null or the insert fails.
	return database.insert(table, nullColumnHack, values);
    }

    public long update(ContentValues values, String whereClause, String[] whereArgs) {
	SQLiteDatabaseInterface database = getSQLiteActionHelper().getWritableDatabase();
	if (database == null) {
	    return -1;
	}
	return database.update(table, values, whereClause, whereArgs);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
	    String limit) {
	// Reads through the writable database, the same handle insert and update use.
	SQLiteDatabaseInterface database = getSQLiteActionHelper().getWritableDatabase();
	if (database == null) {
	    return null;
	}
	return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public void closeCursor(Cursor cursor) {
	if (cursor != null) {
	    cursor.close();
	}
    }

    /**
     * Get an id of a Dao (for identification)
     * 
     * @return an int (specified into subclasses)
     */
    public abstract int getDaoId();

    /**
     * Uses limit "1", so the cursor holds at most one row, and a count of exactly 1 means the
     * table is not empty. The cursor is closed in finally even if getCount throws.
     */
    public boolean hasContent() {
	boolean result = false;
	Cursor cursor = query(new String[] { "_id" }, null, null, null, null, null, "1");
	if (cursor != null) {
	    try {
		int count = cursor.getCount();
		if (count == 1) {
		    result = true;
		}
	    } finally {
		closeCursor(cursor);
	    }
	}
	return result;
    }
}
