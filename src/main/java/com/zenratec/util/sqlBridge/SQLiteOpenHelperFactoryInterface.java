package com.zenratec.util.sqlBridge;

import android.content.Context;

/**
 * Builds the open helper, either plain or ciphered, behind one interface.
 */
public interface SQLiteOpenHelperFactoryInterface {

	/**
	 * Init the current SQLiteOpenHelperActionInterface used.
	 * @param parContext The application context.
	 * @param parSQLiteOpenHelperOption The current version of SQLiteOpenHelperActionInterface Object.
	 * @param parCursorFactory
	 * @return The instance of current SQLiteOpenHelperActionInterface Object.
	 */
	SQLiteOpenHelperActionInterface putSQLiteOpenHelper(Context parContext, SQLiteOpenHelperOptionInterface parSQLiteOpenHelperOption, Object parCursorFactory);

	/**
	 * @return A cursor factory class.
	 */
	Object getCursorFactory(Object parFactory, Object parCursor, String parSql, Object parQuery);

}
