/*
 * Adapts Android's SQLiteOpenHelper to a pluggable option object. The constructor reads the
 * database name and version from the option. Each lifecycle callback wraps the raw database in
 * SQLiteDatabaseImpl before forwarding it, so option code only ever sees SQLiteDatabaseInterface.
 */
package com.zenratec.util.sqlBridge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenHelperWithOption extends SQLiteOpenHelper {

	/**
	 * Interface allowing that someone to specify option to the sqliteopenhelper.
	 */
	SQLiteOpenHelperOptionInterface mSQLiteOpenHelperOption;
	
	public SQLiteOpenHelperWithOption(Context parContext, SQLiteOpenHelperOptionInterface parSQLiteOpenHelperOption, SQLiteDatabase.CursorFactory parFactory) {
		// The superclass keeps the name and version passed here, so a later
		// setSQLiteOpenHelperOption only changes where callbacks and getDatabaseName go, not which
		// database is opened.
		super(parContext, parSQLiteOpenHelperOption.getDatabaseName(), parFactory, parSQLiteOpenHelperOption.getDatabaseVersion());
		mSQLiteOpenHelperOption = parSQLiteOpenHelperOption;
	}

	public SQLiteOpenHelperOptionInterface getSQLiteOpenHelperOption() {
		return mSQLiteOpenHelperOption;
	}

	public void setSQLiteOpenHelperOption(
			SQLiteOpenHelperOptionInterface parSQLiteOpenHelperOption) {
		mSQLiteOpenHelperOption = parSQLiteOpenHelperOption;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mSQLiteOpenHelperOption.onCreate(new SQLiteDatabaseImpl(db));
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mSQLiteOpenHelperOption.onUpgrade(new SQLiteDatabaseImpl(db), oldVersion, newVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mSQLiteOpenHelperOption.onDowngrade(new SQLiteDatabaseImpl(db), oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// The superclass onOpen runs first, then the option's hook receives a fresh wrapper around
		// the same database.
		super.onOpen(db);
		mSQLiteOpenHelperOption.onOpen(new SQLiteDatabaseImpl(db));
	}

	@Override
	public String getDatabaseName() {
		return mSQLiteOpenHelperOption.getDatabaseName();
	}
}
