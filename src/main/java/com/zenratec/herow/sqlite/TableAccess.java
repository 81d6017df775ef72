/*
 * Holds the table name, the column names and the CREATE TABLE statement for the Access table,
 * built on the shared columns of TableBase. The statement gives each row an integer _id key and a
 * unique idMongo text column. It adds text columns for name, manufacturer id, description,
 * company, redirect URL and the NFC, QR code and beacon hash, URL and id values, plus numeric
 * deleted, created and modified columns.
 */
package com.zenratec.herow.sqlite;

import android.provider.BaseColumns;

public class TableAccess extends TableBase {

    public static final String TABLE = "Access";

    public final static String NAME = "name";

    public final static String MANUFACTURER_ID = "beaconManufacturerId";


    public final static String DESCRIPTION = "description";

    public static final String REDIRECT_URL = "redirectUrl";

    public static final String TECHNO_NFC_HASH = "technoNfcHash";

    public static final String TECHNO_NFC_URL = "technoNfcUrl";

    public static final String TECHNO_QRCODE_HASH = "techQrcodeHash";

    public static final String TECHNO_QRCODE_URL = "techQrcodeUrl";

    public static final String TECHNO_BEACON_HASH = "technoBeaconHash";

    public static final String TECHNO_BEACON_URL = "technoBeaconUrl";

    public static final String TECHNO_BEACON_ID = "technoBeaconId";

    /**
     * Because idMongo is UNIQUE, SQLite rejects a plain insert whose idMongo is already present in
     * the table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TableAccess.TABLE + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + TableBase.ID_MONGO + " TEXT UNIQUE,"
            + NAME + " TEXT, "
            + MANUFACTURER_ID + " TEXT, "
            + DESCRIPTION + " TEXT, "
            + TableBase.COMPANY + " TEXT, "
            + TableAccess.REDIRECT_URL + " TEXT, "
            + TECHNO_NFC_HASH + " TEXT, "
            + TECHNO_NFC_URL + " TEXT, "
            + TECHNO_QRCODE_HASH + " TEXT, "
            + TECHNO_QRCODE_URL + " TEXT, "
            + TECHNO_BEACON_HASH + " TEXT, "
            + TECHNO_BEACON_URL + " TEXT, "
            + TECHNO_BEACON_ID + " TEXT, "
            + TableBase.DELETED + " NUMERIC, "
            + TableBase.CREATED_DATE + " NUMERIC, "
            + TableBase.MODIFIED_DATE + " NUMERIC)";

}
