/*
 * Gives access to readable and writable SQLiteDatabaseInterface handles, the database name, and
 * closing.
 */
package com.zenratec.util.sqlBridge;

public interface SQLiteOpenHelperActionInterface {

    public abstract void close();

    public abstract String getDatabaseName();

    public abstract SQLiteDatabaseInterface getReadableDatabase();

    public abstract SQLiteDatabaseInterface getWritableDatabase();

}
