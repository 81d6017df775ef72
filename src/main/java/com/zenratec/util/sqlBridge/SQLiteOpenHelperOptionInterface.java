/*
 * Supplies an open helper's database name and version, and receives its create, upgrade, downgrade
 * and open hooks on the wrapped database.
 */
package com.zenratec.util.sqlBridge;

public interface SQLiteOpenHelperOptionInterface {
	
	String getDatabaseName();

	int getDatabaseVersion();

	void onCreate(SQLiteDatabaseInterface db);
	
	void onUpgrade(SQLiteDatabaseInterface db, int oldVersion, int newVersion);
	
	void onDowngrade(SQLiteDatabaseInterface db, int oldVersion, int newVersion);
	
	void onOpen(SQLiteDatabaseInterface db);
}
