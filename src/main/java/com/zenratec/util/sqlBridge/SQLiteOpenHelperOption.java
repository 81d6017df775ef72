package com.zenratec.util.sqlBridge;

/**
 * Class allowing that someone to specify option to the sqliteopenhelper.
 *
 */
public abstract class SQLiteOpenHelperOption implements SQLiteOpenHelperOptionInterface {

	/** name and path of the db */
	private String databaseName;

	/**
	 * The name is passed to SQLiteOpenHelper as is, so null gives an in-memory database.
	 */
	public SQLiteOpenHelperOption(String parDatabaseName)  {
		super();
		this.databaseName = parDatabaseName;
	}
	
	@Override
	public String getDatabaseName() {
		return databaseName;
	}
}
