/*
 * Lists the calls made on a prepared SQL statement. These cover binding a value by parameter index
 * and clearing the bindings, and running the statement for no result, for an inserted row id, or
 * for a single long or string. They also cover closing the statement, reporting its unique id and
 * counting references through acquire and release.
 */
package com.zenratec.util.sqlBridge;

/**
 * Abstraction of android.database.sqlite.SQLiteStatement.
 */
public interface SQLiteStatementInterface {

	void acquireReference();

	void bindBlob(int parIndex, byte[] parValue);

	void bindDouble(int parIndex, double parValue);

	void bindLong(int parIndex, long parValue);

	void bindNull(int parIndex);

	void bindString(int parIndex, String parValue);

	void clearBindings();

	void close();

	void execute();

	long executeInsert();

	int getUniqueId();

	void releaseReference();

	void releaseReferenceFromContainer();

	long simpleQueryForLong();

	String simpleQueryForString();
}
