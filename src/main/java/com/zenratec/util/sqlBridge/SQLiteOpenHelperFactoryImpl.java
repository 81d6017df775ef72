package com.zenratec.util.sqlBridge;

import android.content.Context;

import com.zenratec.util.Log;
import com.zenratec.util.cipher.ManageCipher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 			SQL OPEN HELPER FACTORY IMPLEMENTATION
 * 
 * 	Singleton creating the SQLiteOpenHelperAction (plain or ciphered) and keeping
 * 	track of the users of the readable and writable databases, so that they are
 * 	only closed once nobody uses them anymore.
 * 
 */

public class SQLiteOpenHelperFactoryImpl implements SQLiteOpenHelperFactoryInterface {
	
	/** class name */
	private static final String TAG = "SQLiteOpenHelperFactoryImpl";
	
	/** define if database is encrypted or not  */
	private boolean useCipher;
	
	/**
	 * current version of SQLITEOpenHelperAction.
	 */
	protected SQLiteOpenHelperActionInterface mSQLiteOpenHelper;
	
	/** DAO factory */
	private SQLiteDaoFactory mSQLiteDaoFactory;
	
	/**
	 * Application context.
	 */
	private Context mContext;
	
	/** for synchronisation */
	private final Object lock = new Object();
	
	/**
	 * names of the users currently holding the databases open.<br />
	 * must be empty before the databases can be closed.
	 */
	private List<String> isUsedBy;
	
	/** Opened databases, kept to chain {@link SQLiteDao} operations */
	private SQLiteDatabaseInterface mDbWritable,
									mDbReadable;
	
	/**
	 * INSTANCE USED AS SINGLETON<br />
	 * ALLOWS TO ACCESS THIS SQLITEOPENHELPERFACTORY AFTER INITIALIZATION<br />
	 */
	private static SQLiteOpenHelperFactoryImpl INSTANCE;
	
	/**
	 * Exposed to subclasses so they reach the same DAO factory that receives each new open helper.
	 */
	protected SQLiteDaoFactory getSQLiteDaoFactory() {
		return mSQLiteDaoFactory;
	}
	
	/**
	 * Reads the cipher setting once, so a later change in ManageCipher does not switch the helper
	 * class for this instance. Keeps the application context so no activity is held by the
	 * singleton.
	 */
	protected SQLiteOpenHelperFactoryImpl(Context context, SQLiteDaoFactory parSQLiteDaoFactory) {
		super();
		
		useCipher = ManageCipher.getInstance().isCipherSqlDb();
		
		mContext = context.getApplicationContext();
		mSQLiteDaoFactory = parSQLiteDaoFactory;
		isUsedBy = new ArrayList<String>(2);
	}
	
	/**
	 * Init the singleton instance of the factory.
	 * @param parContext The application context.
	 * @param parSQLiteDaoFactory The DAO factory.
	 * @return The instance of curent version sqliteopenhelper Factory Object.
	 */
	public static SQLiteOpenHelperFactoryImpl initInstance(Context parContext, SQLiteDaoFactory parSQLiteDaoFactory) {
		// Not synchronized: two threads calling this at the same time may each build an instance.
		// Later calls ignore their arguments and return the first instance.
		if(INSTANCE == null) {
			INSTANCE = new SQLiteOpenHelperFactoryImpl(parContext, parSQLiteDaoFactory);
		}
		return INSTANCE;
	}
	
	/**
	 * Return the current SQLITEOpenHelperActionInterface used.
	 * @return The current SQLITEOpenHelperActionInterface Object.
	 */
	public SQLiteOpenHelperActionInterface getCurrentSQLiteOpenHelper() {
		return mSQLiteOpenHelper;
	}
	
	public void clearCurrentSQLiteOpenHelper() {
		mSQLiteOpenHelper = null;
	}
	
	/**
	 * Throws until initInstance has been called once.
	 */
	public static SQLiteOpenHelperFactoryImpl getInstance() {
		if(INSTANCE != null) {	return INSTANCE; }
		throw new IllegalStateException("This class must be initiated into the application class before");
	}
	
	public SQLiteOpenHelperActionInterface putSQLiteOpenHelper(SQLiteOpenHelperOptionInterface parSQLiteOpenHelperOption) {
		return putSQLiteOpenHelper(mContext, parSQLiteOpenHelperOption, null);
	}
	
	/**
	 * Init the current SQLITEOpenHelperActionInterface used.
	 * @param parContext The application context.
	 * @param parSQLiteOpenHelperOption The current version of SQLITEOpenHelperActionInterface Object.
	 * @param parCursorFactory cursor factory for create ( query ) 
	 * @return The instance of current SQLITEOpenHelperActionInterface Object.
	 */
	@Override
	public SQLiteOpenHelperActionInterface putSQLiteOpenHelper(Context parContext, SQLiteOpenHelperOptionInterface parSQLiteOpenHelperOption, Object parCursorFactory) {
		// Uses the application context even when a shorter-lived context is passed in.
		parContext = parContext.getApplicationContext();

		Log.d(TAG, ">>>>>>>>>>>>>>>>> " , useCipher);
		
		String cipherPkg = "com.zenratec.util.sqlcipher.SQLiteOpenHelperAction";
		String normalPkg = "com.zenratec.util.sqlBridge.SQLiteOpenHelperAction";
		
		// The class is looked up by name so the ciphered implementation is only needed at runtime
		// when useCipher is true.
		String pkg =  useCipher ? cipherPkg : normalPkg;
		
		try {
			Class<?> cls= Class.forName(pkg);
			// Both implementations must have a public constructor taking (Context,
			// SQLiteOpenHelperOptionInterface, Object), or NoSuchMethodException follows.
			Constructor<?> cons = cls.getConstructor(new Class[]{
					Context.class, SQLiteOpenHelperOptionInterface.class, Object.class});

			mSQLiteOpenHelper = (SQLiteOpenHelperActionInterface) cons.newInstance(parContext
						,parSQLiteOpenHelperOption, parCursorFactory);
	    	
		} catch (ClassNotFoundException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    // Every reflection failure is logged and rethrown as IllegalArgumentException, so
		    // callers only have to handle one type.
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		} catch (SecurityException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		} catch (NoSuchMethodException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		} catch (IllegalArgumentException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		} catch (InstantiationException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		} catch (IllegalAccessException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		} catch (InvocationTargetException e) {
		    Log.e(TAG, e, "Can't intantiate SQLOpenHelper : ");
		    throw new IllegalArgumentException("SQLiteOpenHelperActionInterface can't be instantiate");
		}
    	
		// The DAO factory is updated only after construction succeeds; on failure it keeps the
		// previous helper.
		mSQLiteDaoFactory.setSQLiteOpenHelperAction(mSQLiteOpenHelper);
    	
    	return mSQLiteOpenHelper;
	}
	
	/**
	 * Not implemented, always throws.
	 * @return A cursor factory class.
	 */
	@Override
	public Object getCursorFactory(Object parFactory, Object parCursor, String parSql, Object parQuery) {
		// Always throws IllegalAccessError, which is an Error, not an Exception.
		throw new IllegalAccessError("this method has not been implement untill now");
	}
	
	// ====================================================================
	// 
	//						MANAGE TABLE OPENED
	//
	// ====================================================================
	
	
	public boolean isInUsed() {
		synchronized (this.lock) {
			return this.isUsedBy.size() != 0;
		}
	}
	
	/**
	 * ADD ELEMENT TO USED TABLE
	 * @param parTable
	 */
	private void addUsedBy(String parTable) {
		// Not synchronized itself; callers must hold lock. A user added twice is stored twice.
		this.isUsedBy.add(parTable);
	}
	
	/**
	 * REMOVE FROM TABLE
	 * @param parTable
	 */
	private void removeUsedBy(final String parTable) {
		// Removes only one occurrence, so a user added twice has to close twice before the
		// databases can close.
		this.isUsedBy.remove(parTable);
	}

	/**
	 * Reads without the lock; use isAllDbOpened for a consistent check of both.
	 */
	public boolean isDbReadableIsOpened() {
		return this.mDbReadable != null;
	}
	
	public boolean isDbWritableOpened() {
		return this.mDbWritable != null;
	}
	
	public boolean isAllDbOpened() {
		synchronized (this.lock) {
			return isDbWritableOpened() && isDbReadableIsOpened();
		}
	}
	
	/**
	 * Return the DAO of the given type from the DAO factory.
	 * @return
	 */
	public SQLiteDao getSQLiteDao(int dbType) {
		return mSQLiteDaoFactory.getSQLiteDao(dbType);
	}
	
	/**
	 * Opens the readable database if not opened yet and registers the user.
	 */
	private void opendDbReadable(String parUser) {
		// Does nothing while no open helper has been put, so mDbReadable stays null.
		if(mSQLiteOpenHelper != null && mDbReadable == null) {
			this.mDbReadable = mSQLiteOpenHelper.getReadableDatabase();
		}
		if (parUser != null) {
			this.addUsedBy(parUser);
		}
	}
	
	private void openDbWritable(String parUser) {
		if(mSQLiteOpenHelper != null && mDbWritable == null) {
			this.mDbWritable = mSQLiteOpenHelper.getWritableDatabase();
		}
		if (parUser != null) {
			addUsedBy(parUser);
		}
	}
	
	/**
	 * OPEN BOTH DATABASE 
	 * @param parUser
	 */
	public void openAllDb(String parUser) {
		synchronized (this.lock) {
			// Passing null opens both databases without registering the user twice; the user is
			// added once, below.
			this.opendDbReadable(null);
			this.openDbWritable(null);
			this.addUsedBy(parUser);
		}
	}
	
	/**
	 * CLOSE DbReadable connexion if nobody uses it anymore.
	 * 
	 * @param parUser used = null
	 */
	private void closeDbReadable(String parUser) {
		/** CAN BE CALLED IN SYNCHRONIZED METHOD */
		if(parUser != null) {
			// Caller must hold lock. isInUsed re-enters the same lock, which Java monitors allow.
			this.removeUsedBy(parUser);
		}
		
		// Closes only when no user is left; otherwise the connection stays open for the others.
		if(mDbReadable != null) {
			// close connexion
			if (!this.isInUsed()) {
				this.mDbReadable.close();
				this.mDbReadable = null;
			}
		}
	}
	
	/** CLOSE DbWritable connexion if nobody uses it anymore. */
	private void closeDbWritable(String parUser) {
		if (parUser != null) {
			this.removeUsedBy(parUser);
		}
		if (mDbWritable != null) {
			// close connexion
			if (!this.isInUsed()) {
				this.mDbWritable.close();
				this.mDbWritable = null;
			}
		}
	}
	
	/**
	 * close READABLE and WRITABLE dbs
	 * 
	 * @param parUser
	 */
	public void closeDbAll(String parUser) {
		synchronized (this.lock) {
			if (parUser != null) {
				this.removeUsedBy(parUser);
			}
			this.closeDbReadable(null);
			this.closeDbWritable(null);
		}
	}
}
