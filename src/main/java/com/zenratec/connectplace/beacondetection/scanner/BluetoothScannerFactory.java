/*
 * Chooses a BluetoothScanner for the running API level, checking the newest level first.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.os.Build;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.scanner.filter.BluetoothScanEmptyFilterProvider;
import com.zenratec.connectplace.beacondetection.scanner.filter.BluetoothScanFilterProvider;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;

public final class BluetoothScannerFactory {

	@NonNull
	public static BluetoothScanner obtainBluetoothScanner(@NonNull BluetoothScanResultListener bluetoothScanResultListener,
														  @NonNull BluetoothScanFilterProvider bluetoothScanFilterProvider,
														  boolean intentAvailable) {
		// Only on API 26+ are the caller's filter provider and the intentAvailable choice between
		// intent-based and callback-based start and stop used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			BluetoothStartStopScanner bluetoothStartStopScanner =
				intentAvailable ? new BluetoothStartStopScannerIntent() : new BluetoothStartStopScannerCallback();

			return new BluetoothScannerOreo(bluetoothScanResultListener,
				bluetoothScanFilterProvider, bluetoothStartStopScanner);
		}
		// API 23 to 25 ignores the given filter provider and scans unfiltered with callbacks; API
		// 21 and 22 below do the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return new BluetoothScannerMarshmallow(bluetoothScanResultListener, new BluetoothScanEmptyFilterProvider(),
				new BluetoothStartStopScannerCallback());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new BluetoothScannerLollipop(bluetoothScanResultListener, new BluetoothScanEmptyFilterProvider(),
				new BluetoothStartStopScannerCallback());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// API 18 to 20 uses the older callback scanner with no filters.
			return new BluetoothScannerJellyBean(bluetoothScanResultListener);
		}
		// Below API 18 a scanner is returned that never starts.
		return new BluetoothScannerDummy(bluetoothScanResultListener);
	}

	public static boolean intentAvailable() {
		// Uses the same threshold as the Oreo branch, the only branch that reads the
		// intentAvailable argument.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}
}
