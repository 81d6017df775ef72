package com.zenratec.util.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class CheckConnectivity {
	private static String TAG = "CheckConnectivity";

	/** Connectivity Manager */
	private final ConnectivityManager mConnectivityManager;
	private final Context mContext;
	private static CheckConnectivity INSTANCE = null;

	/**
	 * @param context
	 *            - Application Context
	 */
	private CheckConnectivity(Context context) {
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mContext = context;
	}

	/**
	 * init static instace
	 * 
	 * @param context
	 *            - Application Context
	 * @return intance
	 */
	public static CheckConnectivity initInstance(Context context) {
		// Not synchronized: two threads calling this at once while INSTANCE is still null can each
		// build an instance. Once set, later calls return the first instance and ignore their
		// context argument.
		if (INSTANCE == null) {
			INSTANCE = new CheckConnectivity(context);
		}
		return INSTANCE;
	}

	/**
	 * Get intance.
	 * 
	 * @return intance
	 */
	public static CheckConnectivity getInstance() {
		// Returns null until initInstance has been called once.
		return INSTANCE;
	}

	/**
	 * Check network availability.
	 * 
	 * @return available - true, not available - false.
	 */
	public boolean isNetworkAvailable() {
		final NetworkInfo[] networkInfo = mConnectivityManager.getAllNetworkInfo();
		// A single connected network of any type is enough to return true; an empty array returns
		// false.
		for (NetworkInfo ni : networkInfo) {
			if (ni.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check network wifi availability.
	 * 
	 * @return true if is connected to wifi
	 */
	public boolean isWifiAvailable() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Only the active network counts, so a connected but inactive Wi-Fi network yields false.
		return networkInfo != null && networkInfo.isConnected() && ConnectivityManager.TYPE_WIFI == networkInfo.getType();
	}

	/**
	 * Get networt type
	 * 
	 * @return id of network type.
	 */
	public int getNetworkType() {
		final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Reports the mobile radio type even while Wi-Fi is the active network.
		return telephonyManager.getNetworkType();
	}

	/**
	 * Networt/state connection status.
	 */
	public enum STATUS {
		/** Offline. */
		NO_NETWORK("noNetwork"),
		/** GPRS. */
		GPRS("grps"),
		/** 2G. */
		EDGE("edge"),
		/** 3G. */
		THREE_G("3G"),
		/** 4G/LTE. */
		FOUR_G("4g"),
		/** Wifi. */
		WIFI("wifi"),
		/** Unknown. */
		UNKNOWN("unknown");
		/**
		 * label returned by toString.
		 */
		private final String label;

		/**
		 * The label is what toString returns; it differs from name(), e.g. THREE_G prints as "3G".
		 */
		private STATUS(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
