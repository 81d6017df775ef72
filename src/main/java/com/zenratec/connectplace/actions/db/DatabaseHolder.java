/*
 * Base SQLite helper that leaves the table name, columns and SQL to subclasses through
 * DatabaseContract and supplies table-wide operations on them. The platform calls onCreate when
 * the database file is first created, and onUpgrade when the stored version is lower than the one
 * passed to the constructor. The other methods open the database on demand.
 */
package com.zenratec.connectplace.actions.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.GenericHolder;

public abstract class DatabaseHolder extends SQLiteOpenHelper implements DatabaseContract, GenericHolder
{
    private final static String TAG = "DatabaseHolder";

    public DatabaseHolder(Context context, String database, int version)
    {
        super(context, database, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        Logger.d(TAG, "onCreate");
        sqLiteDatabase.execSQL(getCreationQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {
        Logger.d(TAG, "onUpgrade");
        // The drop statement runs before onCreate so the table is rebuilt from scratch, which
        // discards every stored row.
        sqLiteDatabase.execSQL(getUpgrade());
        onCreate(sqLiteDatabase);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAll() {
        return this.getReadableDatabase().query(
                getTableName(),
                getColumns(),
                null,
                null,
                null,
                null,
                null
        );
    }

    public long add(ContentValues values)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the new row id, or -1 if the insert failed.
        long id = db.insert(getTableName(), null, values);
        return id;
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = db.update(getTableName(), values, selection, selectionArgs);
        return count;
    }

    public int deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(getTableName(), null, null);
    }

    @Override
    public void close()
    {
        super.close();
    }

    @Override
    protected void finalize() throws Throwable
    {
        this.close();
        super.finalize();
    }
}
