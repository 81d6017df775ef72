/*
 * Base for the BLE scanners of each platform level. startScan checks the Bluetooth adapter, the
 * current scanning state and any crash recovery before it hands over to the subclass's
 * internalStartScan. stopScan calls internalStopScan only when a scan is marked as running. The
 * atomic scanning flag becomes true only after the subclass reports success. Subclasses pass
 * results to the single listener through fireScanResult, or through fireScanResults for batches of
 * ScanResult, which the shared transformer turns into BluetoothScanResult values.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.bluetooth.BluetoothCrashResolver;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResult;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.TransformedStream;
import com.zenratec.connectplace.common.utils.Transformer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BluetoothScanner {
	@SuppressWarnings("ConstantConditions")
	public static final String TAG = "BluetoothScanner";
	/**
	 * True only between a successful internalStartScan and the next stopScan.
	 */
	private final AtomicBoolean scanning = new AtomicBoolean(false);
	private static final BluetoothToScanResultTransformer TRANSFORMER = new BluetoothToScanResultTransformer();

	private final BluetoothScanResultListener bluetoothScanResultListener;
	private final boolean startBluetoothCrashResolver;

	/**
	 * Null until the first startScan of a scanner built with the resolver flag set;
	 * notifyScannedDevice uses it without a check.
	 */
	private BluetoothCrashResolver bluetoothCrashResolver;

	public BluetoothScanner(@NonNull BluetoothScanResultListener bluetoothScanResultListener, boolean startBluetoothCrashResolver) {
		this.bluetoothScanResultListener = bluetoothScanResultListener;
		this.startBluetoothCrashResolver = startBluetoothCrashResolver;
	}

	protected final void fireScanResult(@NonNull BluetoothScanResult bluetoothScanResult) {
		bluetoothScanResultListener.scanResult(bluetoothScanResult);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected final void fireScanResults(@NonNull List<ScanResult> scanResult) {
		// Wraps the list with TRANSFORMER, so the listener receives BluetoothScanResult values
		// rather than platform ScanResult objects.
		bluetoothScanResultListener.scanResults(new TransformedStream<>(scanResult, TRANSFORMER));
	}

	protected final void notifyScannedDevice(@NonNull BluetoothDevice device, @NonNull BluetoothAdapter.LeScanCallback scanCallback) {
		bluetoothCrashResolver.notifyScannedDevice(device, scanCallback);
	}

	public final boolean scanning() {
		return scanning.get();
	}

	/**
	 * @param context  context
	 * @param lowPower if true used lowpower mode else used balanced mode
	 * @return true if the scan is started or already in progress, false else
	 */
	public final boolean startScan(@NonNull Context context, boolean lowPower) {
		//Launch bluetoothCrashResolver
		if (startBluetoothCrashResolver && bluetoothCrashResolver == null) {
			// Created once and reused by every later startScan call.
			bluetoothCrashResolver = new BluetoothCrashResolver(context);
			bluetoothCrashResolver.start();
			Logger.v(TAG, "bluetoothCrashResolver started");
		}

		//Check if bluetooth adapter is null or disable
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Logger.w(TAG, "No bluetooth adapter!");
			// Tears down a scan marked as running before failing; this step repeats for a disabled
			// adapter below.
			stopScan();
			return false;
		}

		if (!bluetoothAdapter.isEnabled()) {
			Logger.w(TAG, "Bluetooth is disable!");
			stopScan();
			return false;
		}

		//Check if a scan is already in progress
		if (scanning.get()) {
			// Reports success without restarting, so a different lowPower value takes effect only
			// after stopScan.
			return true;
		}

		//Check bluetoothCrashResolver
		if (bluetoothCrashResolver != null && bluetoothCrashResolver.isRecoveryInProgress()) {
			// Refuses to scan while the resolver is recovering; a later startScan call can try
			// again.
			Logger.w(TAG, "bluetoothCrashResolver recoveryInProgress");
			return false;
		}

		if (!internalStartScan(context, lowPower)) {
			// A failed subclass start leaves scanning false, so a later stopScan will not call
			// internalStopScan.
			return false;
		}

		scanning.set(true);

		return true;
	}

	public final void stopScan() {
		// getAndSet makes stopping happen once: only the call that switches true to false reaches
		// internalStopScan.
		if (scanning.getAndSet(false)) {
			internalStopScan();
		}
	}

	@SuppressWarnings("SameParameterValue")
	protected abstract boolean internalStartScan(@NonNull Context context, boolean lowPower);

	protected abstract void internalStopScan();

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	static class BluetoothToScanResultTransformer implements Transformer<ScanResult, BluetoothScanResult> {

		@NonNull
		@Override
		public BluetoothScanResult transform(@NonNull ScanResult scanResult) {
			return new BluetoothScanResult(scanResult);
		}
	}
}
