package com.zenratec.util.sqlBridge;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Locale;
import java.util.Map;

/**
 * Mirrors the SQLiteDatabase methods; SQLiteDatabaseImpl forwards each one unchanged to the
 * platform database.
 */
public interface SQLiteDatabaseInterface {

    /**
     * Each call must be matched by one releaseReference.
     */
    public abstract void acquireReference();

    /**
     * Implementations may require the listener to also implement SQLiteTransactionListener, as
     * SQLiteDatabaseImpl does.
     */
    public abstract void beginTransactionWithListener(SQLiteTransactionListenerInterface transactionListener);

    public abstract void close();

    public abstract void releaseReference();

    public abstract void releaseReferenceFromContainer();

    /**
     * Pair every call with endTransaction; call setTransactionSuccessful first for the changes to
     * commit.
     */
    public abstract void beginTransaction();

    public abstract SQLiteStatementInterface compileStatement(String sql);

    /**
     * A null whereClause deletes every row; returns the number deleted.
     */
    public abstract int delete(String table, String whereClause, String[] whereArgs);

    public abstract void endTransaction();

    /**
     * For statements that return no rows.
     */
    public abstract void execSQL(String sql);

    public abstract void execSQL(String sql, Object[] bindArgs);

    /**
     * Returns the maximum size the database may grow to.
     * 
     * @return the new maximum database size
     */
    public abstract long getMaximumSize();

    public abstract long getPageSize();

    public abstract String getPath();

    /**
     * Returns syncedTables in the database.
     * 
     * @return updateTable the table which should always be syncable
     * @return foreignKey the foreign key column referring the syncable table
     * @return table the table targeted by the given foreign key
     */
    public abstract Map<String, String> getSyncedTables();

    /**
     * Gets the database version.
     * 
     * @return the database version
     */
    public abstract int getVersion();

    public abstract boolean inTransaction();

    /**
     * Returns the new row id, or -1 on error.
     */
    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    /**
     * Throws on error instead of returning -1.
     */
    public abstract long insertOrThrow(String table, String nullColumnHack, ContentValues values);

    /**
     * Convenience method for inserting a row into the database.
     * 
     * @param table the table to insert the row into
     * @param nullColumnHack SQL doesn't allow inserting a completely empty row
     *            without naming at least one column name. If your provided
     *            <code>values</code> is empty, no column names are known and an
     *            empty row can't be inserted. If not set to null, the
     *            <code>nullColumnHack</code> parameter provides the name of
     *            nullable column name to explicitly insert a NULL into in the
     *            case where your <code>values</code> is empty.
     * @param initialValues this map contains the initial column values for the
     *            row. The keys should be the column names and the values the
     *            column values
     * @param conflictAlgorithm for insert conflict resolver
     * @return the row ID of the newly inserted row OR -1 if either the input
     *         parameter <code>conflictAlgorithm</code> = SQLiteDatabase.CONFLICT_IGNORE
     *         or an error occurred.
     */
    public abstract long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);

    /**
     * Returns true if the current thread has a transaction pending.
     * 
     * @return True if the current thread is in a transaction.
     */
    public abstract boolean isDbLockedByCurrentThread();

    /**
     * Returns true if the any other thread has acquired a lock.
     * 
     * @return True if another thread has a transaction pending.
     */
    public abstract boolean isDbLockedByOtherThreads();

    public abstract boolean isOpen();

    public abstract boolean isReadOnly();

    public abstract void markTableSyncable(String table, String foreignKey, String updateTable);

    public abstract void markTableSyncable(String table, String updateTable);

    /**
     * True when newVersion is greater than the current version.
     */
    public abstract boolean needUpgrade(int newVersion);

    public abstract Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
	    String orderBy);

    public abstract Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
	    String orderBy, String limit);

    /**
     * Typed as Object so callers need not name the platform factory type; SQLiteDatabaseImpl casts
     * it to SQLiteDatabase.CursorFactory.
     */
    public abstract Cursor queryWithFactory(Object cursorFactory, boolean distinct, String table, String[] columns, String selection,
	    String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    public abstract Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
	    String having, String orderBy, String limit);

    /**
     * selectionArgs bind the ? placeholders in order.
     */
    public abstract Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * Inserts, replacing any row that breaks a unique constraint; -1 on error.
     */
    public abstract long replace(String table, String nullColumnHack, ContentValues initialValues);

    public abstract long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues);

    public abstract void setLocale(Locale locale);

    /**
     * control locking feature
     * 
     * @param lockingEnabled
     */
    public abstract void setLockingEnabled(boolean lockingEnabled);

    /**
     * Sets the maximum size the database will grow to. The maximum size cannot
     * be set below the current size.
     * 
     * @param numBytes the maximum database size, in bytes
     * @return the new maximum database size
     */
    public abstract long setMaximumSize(long numBytes);

    /**
     * Sets the database page size. The page size cannot be changed once data
     * has been added to the database.
     * 
     * @param numBytes the database page size, in bytes
     */
    public abstract void setPageSize(long numBytes);

    public abstract void setTransactionSuccessful();

    /**
     * Sets the database version.
     * 
     * @param version the new database version
     */
    public abstract void setVersion(int version);

    @Override
    public abstract String toString();

    /**
     * Returns the number of rows changed.
     */
    public abstract int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    public abstract int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
	    int conflictAlgorithm);

    /**
     * The delay is in milliseconds.
     */
    public abstract boolean yieldIfContendedSafely(long sleepAfterYieldDelay);

    public abstract boolean yieldIfContendedSafely();

}
