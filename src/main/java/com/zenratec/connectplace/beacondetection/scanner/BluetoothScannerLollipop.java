/*
 * Scanner for API 21+ built on BluetoothLeScanner. internalStartScan checks authorization and
 * builds ScanSettings in low-power or balanced mode, adding the additionalSettings hook. It then
 * passes the scanner, the provider's filters and the settings to a BluetoothStartStopScanner,
 * which starts the scan. internalStopScan fetches the scanner again and hands the stop to the same
 * object. By default the two hooks allow every scan and add no settings.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.filter.BluetoothScanFilterProvider;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;
import com.zenratec.connectplace.bgthread.thread.post.BackgroundPost;
import com.zenratec.connectplace.common.utils.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BluetoothScannerLollipop extends BluetoothScanner {
	private final BluetoothStartStopScanner bluetoothStartStopScanner;
	private final BluetoothScanFilterProvider bluetoothScanFilterProvider;

	protected BluetoothScannerLollipop(@NonNull BluetoothScanResultListener bluetoothScanResultListener,
									   @NonNull BluetoothScanFilterProvider bluetoothScanFilterProvider,
									   @NonNull BluetoothStartStopScanner bluetoothStartStopScanner) {
		super(bluetoothScanResultListener, true);

		// Registers with a reference to this before the two fields below are assigned.
		BackgroundPost.POST.register("BluetoothMessage", new InternalBackgroundMessageListener(this));

		this.bluetoothStartStopScanner = bluetoothStartStopScanner;
		this.bluetoothScanFilterProvider = bluetoothScanFilterProvider;
	}

	@Override
	protected final boolean internalStartScan(@NonNull Context context, boolean lowPower) {
		// A refused authorization makes startScan return false and leaves scanning false.
		if (!scanAuthorized(context)) {
			return false;
		}

		// Build the scan settings.
		ScanSettings.Builder builder = new ScanSettings.Builder();

		if (lowPower) {
			builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
		} else {
			builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
		}

		// Runs after the scan mode is set, so an override could also replace that mode.
		additionalSettings(builder);

		BluetoothLeScanner bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		// BluetoothAdapter returns a null scanner when Bluetooth is not on, so scanning cannot
		// start.
		if (bluetoothLeScanner == null) {
			Logger.w(TAG, "No bluetoothLeScanner! Process is stopped");
			stopScan();
			return false;
		}

		bluetoothStartStopScanner.startScan(context, bluetoothLeScanner,
			bluetoothScanFilterProvider.obtainScanFilters(context), builder.build());

		return true;
	}

	@Override
	protected final void internalStopScan() {
		// The scanner may be null if Bluetooth was turned off; there is nothing to stop then.
		BluetoothLeScanner bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		if (bluetoothLeScanner == null) {
			Logger.w(TAG, "No bluetoothLeScanner! Stop is skipped");
			return;
		}

		bluetoothStartStopScanner.stopScan(bluetoothLeScanner);
	}

	@SuppressWarnings("WeakerAccess")
	protected void additionalSettings(@NonNull final ScanSettings.Builder builder) {
		//if need to specialize scan (callback, match mode, num matches, and report delay, use this method
	}

	@SuppressWarnings("WeakerAccess")
	protected boolean scanAuthorized(@NonNull Context context) {
		return true;
	}
}
