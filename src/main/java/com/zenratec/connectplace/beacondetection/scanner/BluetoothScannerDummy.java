/*
 * Scanner used below API 18: with no scan support, its internalStartScan reports failure, so
 * scanning never becomes true and no crash resolver is created.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;

public final class BluetoothScannerDummy extends BluetoothScanner {

	public BluetoothScannerDummy(@NonNull BluetoothScanResultListener bluetoothScanResultListener) {
		super(bluetoothScanResultListener, false);
	}

	@Override
	protected boolean internalStartScan(Context context, boolean lowPower) {
		return false;
	}

	@Override
	protected void internalStopScan() {
	}
}
