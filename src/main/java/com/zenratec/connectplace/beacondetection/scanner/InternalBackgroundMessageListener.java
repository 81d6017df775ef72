/*
 * Handles BluetoothMessage objects on the background thread: results are forwarded to the scanner
 * that created this listener, and failure codes are logged. A registration failure also disables
 * the default adapter before calling BeaconScanTask.forceEnable(). The scanner is held only
 * weakly, so once it is garbage collected, results are dropped while errors are still handled.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.message.BluetoothMessage;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResult;
import com.zenratec.connectplace.beacondetection.task.BeaconScanTask;
import com.zenratec.connectplace.bgthread.thread.post.BackgroundMessageListener;
import com.zenratec.connectplace.common.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Manage result returned by started scanner on background thread.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class InternalBackgroundMessageListener implements BackgroundMessageListener<BluetoothMessage> {

    private static final String TAG = "messageListenerBG";

    /**
     * Weak, so this listener does not keep the scanner reachable on its own.
     */
    private final WeakReference<BluetoothScannerLollipop> bluetoothScannerReference;

    InternalBackgroundMessageListener(@NonNull BluetoothScannerLollipop bluetoothScannerLollipop) {
        this.bluetoothScannerReference = new WeakReference<>(bluetoothScannerLollipop);
    }

    @Override
    public void messageReceived(@NonNull BluetoothMessage message) {
        // Read once, so every branch sees the same instance; null means the scanner is gone.
        BluetoothScannerLollipop bluetoothScannerLollipop = bluetoothScannerReference.get();
        switch (message.bluetoothMessageType()) {
            case SINGLE_RESULT:
                // A single result is wrapped in BluetoothScanResult here, while list results go to
                // fireScanResults as raw ScanResult objects.
                if (bluetoothScannerLollipop != null) bluetoothScannerLollipop.fireScanResult(new BluetoothScanResult(message.scanResult()));
                break;
            case LIST_RESULT:
                if (bluetoothScannerLollipop != null) bluetoothScannerLollipop.fireScanResults(message.scanResults());
                break;
            case ERROR:
                switch (message.error()) {
                    case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                        Logger.e(TAG, "Scan failed: a BLE startScanNow with the same settings is already started by the app");
                        break;
                    case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                        Logger.e(TAG, "Scan failed: app cannot be registered");
                        // getDefaultAdapter returns null on a device without Bluetooth; in that
                        // case only the log entry is written.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.disable();
                            BeaconScanTask.forceEnable();
                        }
                        break;
                    case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                        Logger.e(TAG, "Scan failed: internal error");
                        break;
                    case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                        Logger.e(TAG, "Scan failed: power optimized startScanNow feature is not supported");
                        break;
                    // Any code not listed above, including 0, is only logged with its number.
                    default:
                        Logger.e(TAG, "Scan failed with unknown error (errorCode=" + message.error() + ")");
                        break;
                }
                break;
            // All three message types are handled above, so nothing reaches this branch.
            default:
                break;
        }
    }
}
