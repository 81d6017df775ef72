/*
 * Describes one company's database to the helper: a name derived from the company key through the
 * cipher singleton, schema version 1, and the four tables created on first open. The Poi table's
 * SQL comes from the injected table creator, which the factory can replace after construction.
 */
package com.zenratec.herow.sqlite;

import com.zenratec.herow.model.HerowPoiTableCreator;
import com.zenratec.util.Log;
import com.zenratec.util.cipher.ManageCipher;
import com.zenratec.util.sqlBridge.SQLiteDatabaseInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperOptionInterface;

public class HerowSQLiteOpenHelperOption implements SQLiteOpenHelperOptionInterface {
    private static final String TAG = "HerowSQLiteOpenHelperOption";
    /**
     * Version 1 is the only version, and onUpgrade and onDowngrade do nothing, so raising this
     * number would leave existing database schemas unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    private HerowPoiTableCreator mHerowPoiTableCreator;
    private final String companyKey;

    public HerowSQLiteOpenHelperOption(String key, HerowPoiTableCreator herowPoiTableCreator) {
        super();
        this.companyKey = key;
        mHerowPoiTableCreator = herowPoiTableCreator;
    }

    public void setAdtagPoiTableCreator(HerowPoiTableCreator herowPoiTableCreator) {
        mHerowPoiTableCreator = herowPoiTableCreator;
    }

    @Override
    public String getDatabaseName() {
        // Recomputed from the company key through ManageCipher on every call.
        return ManageCipher.getInstance().encryptAdtagDbName(companyKey);
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabaseInterface db) {
        Log.d(TAG, "Table access ", TableAccess.CREATE_TABLE);
        db.execSQL(TableAccess.CREATE_TABLE);
        Log.d(TAG, "LOCAL    " + mHerowPoiTableCreator);
        Log.d(TAG, "Table poi ", mHerowPoiTableCreator.buildRequestToCreateTable());
        db.execSQL(mHerowPoiTableCreator.buildRequestToCreateTable());
        Log.d(TAG, "Table version ", TableVersion.CREATE_TABLE);
        db.execSQL(TableVersion.CREATE_TABLE);
        Log.d(TAG, "Table multimedia ", TableMultimedia.CREATE_TABLE);
        db.execSQL(TableMultimedia.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabaseInterface db, int oldVersion,
                          int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabaseInterface db) {

    }

    @Override
    public void onDowngrade(SQLiteDatabaseInterface db, int oldVersion,
                            int newVersion) {

    }
}
