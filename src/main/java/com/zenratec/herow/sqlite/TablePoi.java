/*
 * Names the Poi table and its columns and builds its CREATE TABLE statement from TableBase's
 * shared columns. Each row keeps the whole Poi as JSON text in jsonObject, which HerowSqliteUtils
 * parses. Alongside it, the row stores accesses and categories as text and three REAL location
 * columns.
 */
package com.zenratec.herow.sqlite;

import android.provider.BaseColumns;

public class TablePoi extends TableBase {

    public static final String TABLE = "Poi";

    public static final String ACCESS = "accesses";

    public static final String FIELD_NAME = "Nom";

    public static final String FIELD_LOCALISATION = "Localisation";

    public static final String LOCATION_LONGITUDE = "location_longitude";

    public static final String LOCATION_LATITUDE = "location_latitude";

    public static final String LOCATION_LATITUDE_COS = "location_latitude_cos";

    public static final String JSON_OBJECT = "jsonObject";

    public static final String CATEGORIES = "categories";

    /**
     * idMongo is UNIQUE. location_latitude, location_longitude and location_latitude_cos are REAL,
     * so SQL can compare them numerically.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TablePoi.TABLE + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + TableBase.ID_MONGO + " TEXT UNIQUE,"
            + TableBase.COMPANY + " TEXT, "
            + TableBase.DELETED + " NUMERIC, "
            + TableBase.CREATED_DATE + " NUMERIC, "
            + TableBase.MODIFIED_DATE + " NUMERIC,"
            + TablePoi.ACCESS + " TEXT, "
            + TablePoi.CATEGORIES + " TEXT, "
            + TablePoi.JSON_OBJECT + " TEXT, "
            + TablePoi.LOCATION_LATITUDE + " REAL, "
            + TablePoi.LOCATION_LONGITUDE + " REAL, "
            + TablePoi.LOCATION_LATITUDE_COS + " REAL";

}
