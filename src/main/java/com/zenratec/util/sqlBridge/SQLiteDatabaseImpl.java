/*
 * Adapts an Android SQLiteDatabase to SQLiteDatabaseInterface by forwarding each call with the
 * same arguments and returning the result unchanged. beginTransactionWithListener and
 * queryWithFactory take loosely typed parameters and cast them to the Android types before
 * forwarding. compileStatement wraps its result in SQLiteStatementImpl, so callers only ever see
 * the project's interfaces. Beyond the database reference the wrapper holds no state, so any
 * locking, reference counting or transaction state lives on the wrapped database.
 */
package com.zenratec.util.sqlBridge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import java.util.Locale;
import java.util.Map;

public class SQLiteDatabaseImpl implements SQLiteDatabaseInterface {

    /**
     * Set in the constructor and used by every method. If it is null, each call throws
     * NullPointerException.
     */
    SQLiteDatabase mSQLiteDatabase;

    public SQLiteDatabaseImpl(SQLiteDatabase mSQLiteDatabase) {
	super();
	this.mSQLiteDatabase = mSQLiteDatabase;
    }

    /**
     * @see android.database.sqlite.SQLiteClosable#acquireReference()
     */
    @Override
    public void acquireReference() {
	// The reference count belongs to the wrapped database, so each acquireReference needs a
	// matching releaseReference on any wrapper around the same database.
	mSQLiteDatabase.acquireReference();
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#beginTransactionWithListener(SQLiteTransactionListener)
     */
    @Override
    public void beginTransactionWithListener(SQLiteTransactionListenerInterface transactionListener) {
	// The listener must also implement Android's SQLiteTransactionListener, or this cast throws
	// ClassCastException.
	mSQLiteDatabase.beginTransactionWithListener((SQLiteTransactionListener) transactionListener);
    }

    @Override
    public void close() {
	// Closes the shared underlying database, which affects every other wrapper around it.
	mSQLiteDatabase.close();
    }

    @Override
    public void releaseReference() {
	mSQLiteDatabase.releaseReference();
    }

    @Override
    public void releaseReferenceFromContainer() {
	mSQLiteDatabase.releaseReferenceFromContainer();
    }

    @Override
    public void beginTransaction() {
	// Changes stay pending until endTransaction. They are kept only if setTransactionSuccessful
	// was called in between; otherwise they are rolled back.
	mSQLiteDatabase.beginTransaction();
    }

    @Override
    public SQLiteStatementInterface compileStatement(String sql) {
	// The compiled statement is wrapped so the caller keeps working through
	// SQLiteStatementInterface.
	return new SQLiteStatementImpl(mSQLiteDatabase.compileStatement(sql));
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
	// Returns the number of rows removed.
	return mSQLiteDatabase.delete(table, whereClause, whereArgs);
    }

    @Override
    public void endTransaction() {
	mSQLiteDatabase.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
	mSQLiteDatabase.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
	mSQLiteDatabase.execSQL(sql, bindArgs);
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#getMaximumSize()
     */
    @Override
    public long getMaximumSize() {
	return mSQLiteDatabase.getMaximumSize();
    }

    @Override
    public long getPageSize() {
	return mSQLiteDatabase.getPageSize();
    }

    @Override
    public String getPath() {
	return mSQLiteDatabase.getPath();
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#getSyncedTables()
     */
    @Override
    public Map<String, String> getSyncedTables() {
	return mSQLiteDatabase.getSyncedTables();
    }

    @Override
    public int getVersion() {
	return mSQLiteDatabase.getVersion();
    }

    @Override
    public boolean inTransaction() {
	return mSQLiteDatabase.inTransaction();
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
	// Returns -1 on failure. insertOrThrow, below, throws SQLException instead.
	return mSQLiteDatabase.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
	return mSQLiteDatabase.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
	// conflictAlgorithm takes the SQLiteDatabase CONFLICT_ constants. With CONFLICT_IGNORE a
	// skipped row also returns -1.
	return mSQLiteDatabase.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#isDbLockedByCurrentThread()
     */
    @Override
    public boolean isDbLockedByCurrentThread() {
	return mSQLiteDatabase.isDbLockedByCurrentThread();
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#isDbLockedByOtherThreads()
     */
    @Override
    public boolean isDbLockedByOtherThreads() {
	return mSQLiteDatabase.isDbLockedByOtherThreads();
    }

    @Override
    public boolean isOpen() {
	return mSQLiteDatabase.isOpen();
    }

    @Override
    public boolean isReadOnly() {
	return mSQLiteDatabase.isReadOnly();
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#markTableSyncable(String,
     *      String, String)
     */
    @Override
    public void markTableSyncable(String table, String foreignKey, String updateTable) {
	mSQLiteDatabase.markTableSyncable(table, foreignKey, updateTable);
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#markTableSyncable(String,
     *      String)
     */
    @Override
    public void markTableSyncable(String table, String updateTable) {
	mSQLiteDatabase.markTableSyncable(table, updateTable);
    }

    @Override
    public boolean needUpgrade(int newVersion) {
	return mSQLiteDatabase.needUpgrade(newVersion);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
	    String orderBy, String limit) {
	// Overload with a limit string, which SQLiteDao.query uses. The overload below passes no
	// limit.
	return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
	    String orderBy) {
	return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#queryWithFactory(SQLiteDatabase.CursorFactory,
     *      boolean, String, String[], String, String[], String, String,
     *      String, String)
     */
    @Override
    public Cursor queryWithFactory(Object cursorFactory, boolean distinct, String table, String[] columns, String selection,
	    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
	// A null cursorFactory passes through the cast as null. Any non-null value that is not a
	// SQLiteDatabase.CursorFactory throws ClassCastException.
	return mSQLiteDatabase.queryWithFactory((SQLiteDatabase.CursorFactory) cursorFactory, distinct, table, columns, selection, selectionArgs, groupBy,
		having, orderBy, limit);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
	    String having, String orderBy, String limit) {
	return mSQLiteDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
	return mSQLiteDatabase.rawQuery(sql, selectionArgs);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
	// Replaces a row that conflicts on a unique key, or inserts it if there is none. Returns -1 on
	// failure.
	return mSQLiteDatabase.replace(table, nullColumnHack, initialValues);
    }

    @Override
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
	return mSQLiteDatabase.replaceOrThrow(table, nullColumnHack, initialValues);
    }

    @Override
    public void setLocale(Locale locale) {
	mSQLiteDatabase.setLocale(locale);
    }

    @Override
    public void setLockingEnabled(boolean lockingEnabled) {
	mSQLiteDatabase.setLockingEnabled(lockingEnabled);
    }

    @Override
    public long setMaximumSize(long numBytes) {
	// Returns the size actually applied, which can differ from numBytes because the limit is held
	// in whole pages.
	return mSQLiteDatabase.setMaximumSize(numBytes);
    }

    @Override
    public void setPageSize(long numBytes) {
	mSQLiteDatabase.setPageSize(numBytes);
    }

    @Override
    public void setTransactionSuccessful() {
	// Must be called after beginTransaction and before endTransaction, or the transaction's
	// changes are discarded.
	mSQLiteDatabase.setTransactionSuccessful();
    }

    @Override
    public void setVersion(int version) {
	mSQLiteDatabase.setVersion(version);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
	return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
	return mSQLiteDatabase.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#yieldIfContendedSafely(long)
     */
    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
	return mSQLiteDatabase.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    /**
     * @see android.database.sqlite.SQLiteDatabase#yieldIfContendedSafely()
     */
    @Override
    public boolean yieldIfContendedSafely() {
	// Returns whether the transaction yielded, which lets other threads take the lock during a
	// long transaction.
	return mSQLiteDatabase.yieldIfContendedSafely();
    }

}
