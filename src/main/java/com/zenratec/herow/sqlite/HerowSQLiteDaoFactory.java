/*
 * Maps the numeric IDs declared on each DAO class to new DAO instances for the shared
 * SQLiteDaoFactory.
 */
package com.zenratec.herow.sqlite;

import com.zenratec.util.sqlBridge.SQLiteDao;
import com.zenratec.util.sqlBridge.SQLiteDaoFactory;

public class HerowSQLiteDaoFactory extends SQLiteDaoFactory {

    @Override
    protected SQLiteDao generateSQLiteDao(int arg) {
        switch (arg) {
            case HerowDaoAccess.ID:
                return new HerowDaoAccess();
            case HerowDaoPoi.ID:
                return new HerowDaoPoi();
            case HerowDaoMultimedia.ID:
                return new HerowDaoMultimedia();
            case HerowDaoVersion.ID:
                return new HerowDaoVersion();
        }
        // Any other ID gives null, so callers must pass one of the four IDs, 0 to 3.
        return null;
    }
}
