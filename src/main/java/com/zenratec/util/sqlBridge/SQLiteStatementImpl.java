/*
 * Wraps an Android SQLiteStatement behind SQLiteStatementInterface and forwards each binding,
 * execution and reference-counting call unchanged to it. equals, hashCode and toString also
 * delegate to the wrapped statement. A wrapper therefore hashes like its statement and compares
 * equal to another wrapper around the same statement.
 */
package com.zenratec.util.sqlBridge;

import android.database.sqlite.SQLiteStatement;

public class SQLiteStatementImpl implements SQLiteStatementInterface {

	/** decorate statement  */ 
	private SQLiteStatement mSQLiteStatement;
	
	public SQLiteStatementImpl(SQLiteStatement parSQLiteStatement) {
		super();
		mSQLiteStatement = parSQLiteStatement;
	}
	
	@Override
	public void acquireReference() {
		mSQLiteStatement.acquireReference();
		
	}

	@Override
	public void bindBlob(int parIndex, byte[] parValue) {
		mSQLiteStatement.bindBlob(parIndex, parValue);
	}

	@Override
	public void bindDouble(int parIndex, double parValue) {
		mSQLiteStatement.bindDouble(parIndex, parValue);
	}

	@Override
	public void bindLong(int parIndex, long parValue) {
		mSQLiteStatement.bindLong(parIndex, parValue);
	}

	@Override
	public void bindNull(int parIndex) {
		mSQLiteStatement.bindNull(parIndex);
	}

	@Override
	public void bindString(int parIndex, String parValue) {
		mSQLiteStatement.bindString(parIndex, parValue);
	}

	@Override
	public void clearBindings() {
		mSQLiteStatement.clearBindings();
	}

	@Override
	public void close() {
		mSQLiteStatement.close();
		
	}

	@Override
	public boolean equals(Object o) {
		// Compares the wrapped statements when o is a wrapper, otherwise the wrapped statement with o as is.
		if (o instanceof SQLiteStatementImpl) {
			return mSQLiteStatement.equals(((SQLiteStatementImpl) o).mSQLiteStatement);
		}
		return mSQLiteStatement.equals(o);
	}

	@Override
	public void execute() {
		mSQLiteStatement.execute();
		
	}

	@Override
	public long executeInsert() {
		// Returns the row ID of the inserted row, or -1 if the insert failed, as Android's
		// executeInsert does.
		return mSQLiteStatement.executeInsert();
	}


	@Override
	public final int getUniqueId() {
		return mSQLiteStatement.getUniqueId();
	}
	
	@Override
	public int hashCode() {
		return mSQLiteStatement.hashCode();
	}


	@Override
	public void releaseReference() {
		mSQLiteStatement.releaseReference();
		
	}

	@Override
	public void releaseReferenceFromContainer() {
		mSQLiteStatement.releaseReferenceFromContainer();
		
	}
	
	/**
	 * Both simpleQuery methods read the first column of the first row, for statements that yield a
	 * single value.
	 */
	@Override
	public long simpleQueryForLong() {
		return mSQLiteStatement.simpleQueryForLong();
	}
	
	@Override
	public String simpleQueryForString() {
		return mSQLiteStatement.simpleQueryForString();
	}
	
	@Override
	public String toString() {
		return mSQLiteStatement.toString();
	}
	

}
