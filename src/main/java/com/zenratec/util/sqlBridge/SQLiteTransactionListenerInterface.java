package com.zenratec.util.sqlBridge;

/**
 * Transaction callbacks that do not depend on the platform SQLite classes.
 */
public interface SQLiteTransactionListenerInterface {

	/**
	 * Called immediately after the transaction begins.
	 */
    void onBegin();

	/**
	 * Called immediately before commiting the transaction.
	 */
    void onCommit();

	/**
	 * Called if the transaction is about to be rolled back.
	 */
    void onRollback();
}
