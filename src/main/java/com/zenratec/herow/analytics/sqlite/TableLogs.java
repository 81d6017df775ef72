/*
 * Names the SQLite table and three columns that hold each stored log's id, date and JSON text.
 */
package com.zenratec.herow.analytics.sqlite;

import android.provider.BaseColumns;

public class TableLogs implements BaseColumns {
	public static final String TABLE_NAME = "AdtagLogs";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_JSON_LOG = "json_log";
}
