/*
 * Immutable envelope for one scan outcome, built only through the three factories, so the payload
 * always matches the type: a single ScanResult, a list of them, or an error code. The callback
 * path and the broadcast path both post it, so one background listener can process either.
 */
package com.zenratec.connectplace.beacondetection.scanner.message;

import android.bluetooth.le.ScanResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 *  Simulate bluetooth callback message.
 */
public final class BluetoothMessage {

    /**
     * Key under which these messages are posted to BackgroundPost.POST.
     */
    public static final String BLUETOOTH_MESSAGE = "BluetoothMessage";

    private final BluetoothMessageType bluetoothMessageType;

    private final ScanResult scanResult;
    private final List<ScanResult> scanResults;
    /**
     * Set to 0 for result messages, so it only has meaning when the type is ERROR.
     */
    private final int error;

    private BluetoothMessage(@NonNull BluetoothMessageType bluetoothMessageType,
                             @Nullable ScanResult scanResult,
                             @Nullable List<ScanResult> scanResults,
                             int error) {
        this.bluetoothMessageType = bluetoothMessageType;
        this.scanResult = scanResult;
        this.scanResults = scanResults;
        this.error = error;
    }

    public static BluetoothMessage singleResult(@NonNull ScanResult scanResult) {
        return new BluetoothMessage(BluetoothMessageType.SINGLE_RESULT, scanResult, null, 0);
    }

    /**
     * The list is stored as given, not copied.
     */
    public static BluetoothMessage listResult(@NonNull List<ScanResult> scanResults) {
        return new BluetoothMessage(BluetoothMessageType.LIST_RESULT, null, scanResults, 0);
    }

    public static BluetoothMessage error(int errorCode) {
        return new BluetoothMessage(BluetoothMessageType.ERROR, null, null, errorCode);
    }

    @NonNull
    public BluetoothMessageType bluetoothMessageType() {
        return bluetoothMessageType;
    }

    @Nullable
    public ScanResult scanResult() {
        return scanResult;
    }

    @Nullable
    public List<ScanResult> scanResults() {
        return scanResults;
    }

    public int error() {
        return error;
    }
}
