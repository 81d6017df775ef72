/*
 * Holds the device, the raw advertisement bytes and the signal strength of one scan hit. It is
 * built either from separate values or from an LE ScanResult, and availableForTreatment reports
 * whether both the device and the bytes are present.
 */
package com.zenratec.connectplace.beacondetection.scanner.result;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Simulate bluetooth callback result.
 */
public final class BluetoothScanResult {

    private BluetoothDevice mDevice;
    private byte[] mScanRecord;
    private int mRssi;

    public BluetoothScanResult(BluetoothDevice device, byte[] scanRecord, int rssi) {
        mDevice = device;
        mScanRecord = scanRecord;
        mRssi = rssi;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BluetoothScanResult(ScanResult scanResult) {
        mDevice = scanResult.getDevice();
        mRssi  = scanResult.getRssi();
        // the scan record may be missing, leaving the result unavailable for treatment
        if (scanResult.getScanRecord() != null) {
            mScanRecord = scanResult.getScanRecord().getBytes();
        }
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Null when the source ScanResult had no scan record.
     */
    public @Nullable byte[] getScanRecord() {
        return mScanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * False when either the device or the record is null, for example for a ScanResult without a
     * scan record.
     */
    public boolean availableForTreatment() {
        return mScanRecord != null && mDevice != null;
    }
}
