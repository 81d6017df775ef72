package com.zenratec.util.sqlBridge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenratec.util.Log;

/**
 * Wraps SQLiteOpenHelperWithOption; every getter returns a new SQLiteDatabaseImpl around the
 * helper's database.
 */
public class SQLiteOpenHelperAction implements SQLiteOpenHelperActionInterface {

    private static final String TAG = "SQLiteOpenHelperAction";

    SQLiteOpenHelperWithOption mSQLiteOpenHelperWithOption;

    /**
     * The secure getters wait, polling a boolean, until no other caller holds
     * the database.
     */
    private final Object lockOperationDatabaseReadable = new Object();
    private final Object lockOperationDatabaseWritable = new Object();
    /**
     * Set while holding the readable lock, cleared by close(); volatile so a waiting getter sees
     * the close.
     */
    private volatile boolean databaseReadableOpen;
    private boolean databaseWritableOpen;

    public SQLiteOpenHelperAction(Context context, SQLiteOpenHelperOptionInterface options, Object cursorFactory) {
	super();
	// cursorFactory must be a SQLiteDatabase.CursorFactory or null, or this cast throws
	// ClassCastException.
	mSQLiteOpenHelperWithOption = new SQLiteOpenHelperWithOption(context, options, (SQLiteDatabase.CursorFactory) cursorFactory);
	databaseReadableOpen = false;
	databaseWritableOpen = false;
    }

    @Override
    public void close() {
	mSQLiteOpenHelperWithOption.close();
	databaseReadableOpen = false;
    }

    @Override
    public String getDatabaseName() {
	return mSQLiteOpenHelperWithOption.getDatabaseName();
    }

    @Override
    public SQLiteDatabaseInterface getReadableDatabase() {
	// Unlike the secure getter, this one neither waits nor sets a flag.
	return new SQLiteDatabaseImpl(mSQLiteOpenHelperWithOption.getReadableDatabase());
    }

    /**
     * Get a readable instance of the database, waiting every 100ms while the
     * database is marked as open.
     * 
     * @return the readable database
     */
    public SQLiteDatabaseInterface getSecureReadableDatabase() {
	// The check and the set both happen inside the lock, so only one caller at a time moves the
	// flag from false to true.
	synchronized (lockOperationDatabaseReadable) {
	    if (databaseReadableOpen) {
		while (databaseReadableOpen) {
		    try {
			Thread.sleep(100);
		    } catch (InterruptedException e) {
			// An interrupt is logged and the wait goes on.
			Log.e(TAG, e);
		    }
		}
	    }
	    databaseReadableOpen = true;
	    return new SQLiteDatabaseImpl(mSQLiteOpenHelperWithOption.getReadableDatabase());
	}
    }

    @Override
    public SQLiteDatabaseInterface getWritableDatabase() {
	return new SQLiteDatabaseImpl(mSQLiteOpenHelperWithOption.getWritableDatabase());
    }

    /**
     * Get a writable instance of the database, waiting every 100ms while the
     * database is marked as open.
     * 
     * @return the writable database
     */
    public SQLiteDatabaseInterface getSecureWritableDatabase() {
	synchronized (lockOperationDatabaseReadable) {
	    if (databaseReadableOpen) {
		while (databaseReadableOpen) {
		    try {
			Thread.sleep(100);
		    } catch (InterruptedException e) {
			Log.e(TAG, e);
		    }
		}
	    }
	    databaseReadableOpen = true;
	    return new SQLiteDatabaseImpl(mSQLiteOpenHelperWithOption.getWritableDatabase());
	}
    }

    public SQLiteOpenHelperWithOption getSQLiteOpenHelperOption() {
	return mSQLiteOpenHelperWithOption;
    }

}
