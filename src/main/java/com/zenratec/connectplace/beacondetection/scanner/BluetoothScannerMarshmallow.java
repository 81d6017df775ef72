/*
 * Lollipop scanner for API 23+ that scans only when coarse location permission is granted and asks
 * for a callback on every matching advertisement. Both hooks are final, so subclasses cannot
 * change them.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.Manifest;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.filter.BluetoothScanFilterProvider;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;

@RequiresApi(api = Build.VERSION_CODES.M)
public class BluetoothScannerMarshmallow extends BluetoothScannerLollipop  {

	protected BluetoothScannerMarshmallow(@NonNull BluetoothScanResultListener bluetoothScanResultListener,
										  @NonNull BluetoothScanFilterProvider bluetoothScanFilterProvider,
										  @NonNull BluetoothStartStopScanner bluetoothStartStopScanner) {
		super(bluetoothScanResultListener, bluetoothScanFilterProvider, bluetoothStartStopScanner);
	}

	@Override
	protected final boolean scanAuthorized(@NonNull Context context) {
		// Checked at runtime on each start; when denied, internalStartScan and then startScan
		// return false, so scanning stays false.
		return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
			PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected final void additionalSettings(@NonNull final ScanSettings.Builder builder) {
		// Requests a callback for every advertisement that matches, not only for the first or last
		// one seen.
		builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
	}
}
