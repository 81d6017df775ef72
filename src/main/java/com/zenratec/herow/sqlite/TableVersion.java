/*
 * Names the Version table, where each row stores a table name with a created date and an update
 * date, and declares the TagType enum with three values.
 */
package com.zenratec.herow.sqlite;

import android.provider.BaseColumns;

public class TableVersion extends TableBase {

    public static final String TABLE = "Version";

    public final static String TABLENAME = "tablename";

    public final static String UPDATE_DATE = "updatedate";


    /**
     * Although the class extends TableBase, this statement creates only _id, tablename,
     * createdDate and updatedate.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + TABLENAME + " TEXT, "
            + TableBase.CREATED_DATE + " NUMERIC, "
            + UPDATE_DATE + " NUMERIC)";

    public enum TagType {
        Nfc,
        QrCode,
        FlashCode
    }

}
