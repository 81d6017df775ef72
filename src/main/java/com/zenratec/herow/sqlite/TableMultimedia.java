/*
 * Names the Multimedia table and its columns and builds its CREATE TABLE statement;
 * HerowSqliteUtils.getListImagesUrls reads the url column.
 */
package com.zenratec.herow.sqlite;

import android.provider.BaseColumns;

public class TableMultimedia implements BaseColumns {

    public static final String TABLE = "Multimedia";

    public final static String URL = "url";

    public final static String STATUS = "status";

    public final static String BYTE_POSITION = "bytePosition";

    public final static String DOWNLOAD_COMPLETE = "downloadComplete";

    public final static String DOWNLOAD_STOPPED = "downloadStopped";

    /**
     * The statement creates four columns: _id, url, status and bytePosition.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TableMultimedia.TABLE + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + URL + " TEXT, "
            + STATUS + " INTEGER, "
            + BYTE_POSITION + " NUMERIC)";


}
