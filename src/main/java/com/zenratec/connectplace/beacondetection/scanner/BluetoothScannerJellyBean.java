/*
 * Scanner using the older BluetoothAdapter LE callback API, with the instance as its own callback.
 * Each onLeScan hit becomes a BluetoothScanResult sent to the listener and is then reported to the
 * crash resolver, which the constructor enables.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResult;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;

public class BluetoothScannerJellyBean extends BluetoothScanner implements BluetoothAdapter.LeScanCallback {

	public BluetoothScannerJellyBean(@NonNull BluetoothScanResultListener bluetoothScanResultListener) {
		super(bluetoothScanResultListener, true);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean internalStartScan(Context context, boolean lowPower) {
		BluetoothAdapter.getDefaultAdapter().startLeScan(this);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void internalStopScan() {
		BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		fireScanResult(new BluetoothScanResult(device, scanRecord, rssi));
		// Works only after startScan has created the resolver; the constructor passing true makes
		// startScan do so.
		notifyScannedDevice(device, this);
	}

	protected boolean startBluetoothCrashResolver() {
		return true;
	}
}
