/*
 * Process-wide factory that keeps one database helper per company key, each built from a
 * HerowSQLiteOpenHelperOption that names the database and creates its tables. The key and the POI
 * table creator must both be set before openAllDb does anything. changeCompanyKey closes all
 * databases and makes the new key's helper current, which also points the DAO factory at it. The
 * option class can be swapped by name and is then built by reflection. Setting a new table creator
 * updates every cached option, so later table creation uses it.
 */
package com.zenratec.herow.sqlite;

import android.content.Context;
import android.text.TextUtils;

import com.zenratec.herow.model.HerowPoiTableCreator;
import com.zenratec.util.Log;
import com.zenratec.util.sqlBridge.SQLiteDaoFactory;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperAction;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperActionInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperFactoryImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class HerowSQLiteOpenHelperFactory extends SQLiteOpenHelperFactoryImpl {
    private static final String TAG = "HerowSQLiteOpenHelperFactory";
    /**
     * Set once by initInstance; getInstance throws until then.
     */
    private static HerowSQLiteOpenHelperFactory INSTANCE;
    /**
     * Helpers cached by company key; the current helper is also held in the inherited
     * mSQLiteOpenHelper.
     */
    private final HashMap<String, SQLiteOpenHelperActionInterface> mMap = new HashMap<String, SQLiteOpenHelperActionInterface>(3);
    protected HerowPoiTableCreator mHerowPoiTableCreator;
    protected String companyKey;

    private String classForOpenHelperOption;

    protected HerowSQLiteOpenHelperFactory(Context context, SQLiteDaoFactory sqLiteDaoFactory) {
        super(context, sqLiteDaoFactory);
    }

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static HerowSQLiteOpenHelperFactory initInstance(Context context, SQLiteDaoFactory sqLiteDaoFactory) {
        if(INSTANCE == null){
            INSTANCE = new HerowSQLiteOpenHelperFactory(context, sqLiteDaoFactory);
        }
        return INSTANCE;
    }

    public static HerowSQLiteOpenHelperFactory getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("This class must be initiated into the application class before");
        }
        return INSTANCE;
    }

    /**
     * Fully qualified name of a HerowSQLiteOpenHelperOption subclass with a public (String,
     * HerowPoiTableCreator) constructor; it only affects helpers created after this call.
     */
    public void setClassForOpentHelperOption(String clazz) {
        classForOpenHelperOption = clazz;
    }

    /**
     * Also pushes the creator into the option of every cached helper and of the current helper,
     * if one exists, so a later onCreate uses it.
     */
    public void setAdtagPoiTableCreator(HerowPoiTableCreator herowPoiTableCreator) {
        mHerowPoiTableCreator = herowPoiTableCreator;
        // The casts expect every cached helper to be a SQLiteOpenHelperAction wrapping a
        // HerowSQLiteOpenHelperOption; any other type throws ClassCastException.
        for (SQLiteOpenHelperActionInterface helper : mMap.values()) {
            SQLiteOpenHelperAction cachedAction = (SQLiteOpenHelperAction) helper;
            ((HerowSQLiteOpenHelperOption) cachedAction.getSQLiteOpenHelperOption().getSQLiteOpenHelperOption()).setAdtagPoiTableCreator(herowPoiTableCreator);
        }
        // Also updates the current helper held by the parent, whether or not it came from the map.
        if (null != mSQLiteOpenHelper) {
            SQLiteOpenHelperAction action = (SQLiteOpenHelperAction) mSQLiteOpenHelper;
            HerowSQLiteOpenHelperOption option = (HerowSQLiteOpenHelperOption) action.getSQLiteOpenHelperOption().getSQLiteOpenHelperOption();
            option.setAdtagPoiTableCreator(herowPoiTableCreator);
        }
    }

    public HerowPoiTableCreator getAdtagPoiTableCreator() {
        return mHerowPoiTableCreator;
    }

    /**
     * Does nothing when the key is unchanged, and a null key throws NullPointerException at
     * equals. Otherwise it closes every database before switching, then selects or creates the
     * helper for the new key.
     */
    public void changeCompanyKey(String key) {
        if (!key.equals(companyKey)) {
            this.companyKey = key;
            closeDbAll(null);
            getSQLiteOpenHelper(key);
        }
    }

    @Override
    public void openAllDb(String keyActionName) {
        // Skips opening until both a non-empty company key and a table creator exist, because the
        // option's onCreate needs the creator to build the Poi table.
        if (!TextUtils.isEmpty(this.companyKey) && mHerowPoiTableCreator != null) {
            super.openAllDb(keyActionName);
        }
    }

    /**
     * Looks up the cached helper; on a miss it builds an option with the current table creator,
     * registers it through the parent and caches it. Either way the helper becomes current and the
     * DAO factory is pointed at it, so DAOs created afterwards use this key's database.
     */
    public SQLiteOpenHelperActionInterface getSQLiteOpenHelper(String key) {
        mSQLiteOpenHelper = mMap.get(key);
        if (null == mSQLiteOpenHelper) {
            HerowSQLiteOpenHelperOption sqLiteOpenHelperOption = initAdtagSQLiteOption(key, mHerowPoiTableCreator);
            mSQLiteOpenHelper = putSQLiteOpenHelper(sqLiteOpenHelperOption);
            mMap.put(key, mSQLiteOpenHelper);
        }
        getSQLiteDaoFactory().setSQLiteOpenHelperAction(mSQLiteOpenHelper);
        return mSQLiteOpenHelper;
    }

    protected HerowSQLiteOpenHelperOption initAdtagSQLiteOption(String key, HerowPoiTableCreator herowPoiTableCreator) {
        // Without a custom class name, the base option class is used.
        if (classForOpenHelperOption == null)
        {
            Log.d(TAG, "TEST3");
            return new HerowSQLiteOpenHelperOption(key, herowPoiTableCreator);
        } else {
            HerowSQLiteOpenHelperOption adtagSQLiteOpenHelperOption = null;
            try {
                // The named class must have a public constructor taking (String,
                // HerowPoiTableCreator) and be a HerowSQLiteOpenHelperOption; the wrong type
                // throws ClassCastException, which is not caught here.
                Class<?> clazz = Class.forName(classForOpenHelperOption);
                java.lang.reflect.Constructor<?> constructor =
                        clazz.getConstructor(new Class[]{String.class, HerowPoiTableCreator.class});
                adtagSQLiteOpenHelperOption =
                        (HerowSQLiteOpenHelperOption) constructor.newInstance(key, herowPoiTableCreator);
                return adtagSQLiteOpenHelperOption;
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (InstantiationException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (IllegalAccessException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            } catch (InvocationTargetException e) {
                Log.e(TAG, e, "impossible to create AdtagSqliteOption ");
            }
            // Each caught reflection failure is logged and then turned into this error, so a bad
            // class name fails when the first new key is opened instead of returning null.
            throw new IllegalAccessError("Impossible to create AdtagSqliteOption");
        }
    }
}
