/*
 * Creates and caches SQLiteDao instances keyed by an integer type. Subclasses build each dao, and
 * every dao returned receives the current helper.
 */
package com.zenratec.util.sqlBridge;

import android.util.SparseArray;

import com.zenratec.util.Log;

public abstract class SQLiteDaoFactory {
    private static final String TAG = "SQLiteDaoFactory";

    SQLiteOpenHelperActionInterface mSQLiteOpenHelperAction;

    public void setSQLiteOpenHelperAction(SQLiteOpenHelperActionInterface sqliteOpenHelperAction) {
	Log.d(TAG,"setSQLiteOpenHelperAction");
	mSQLiteOpenHelperAction = sqliteOpenHelperAction;
    }

    private SparseArray<SQLiteDao> mSQliteDaos = new SparseArray<SQLiteDao>(3);

    public SQLiteDao getSQLiteDao(int type) {
	SQLiteDao dao = mSQliteDaos.get(type);
	if (dao == null) {
	    dao = generateSQLiteDao(type);
	    // Cached under its own getDaoId(), so the next call finds it only when that id equals the
	    // requested type. generateSQLiteDao must not return null.
	    mSQliteDaos.put(dao.getDaoId(), dao);
	}
	// Set on every fetch, so a helper changed through setSQLiteOpenHelperAction reaches cached
	// daos the next time they are requested.
	dao.setSQLiteActionHelper(mSQLiteOpenHelperAction);
	return dao;
    }


    protected abstract SQLiteDao generateSQLiteDao(int type);

}
