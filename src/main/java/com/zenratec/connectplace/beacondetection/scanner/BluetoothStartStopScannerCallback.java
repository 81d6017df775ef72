/*
 * Starts and stops an LE scan with a ScanCallback and turns each callback into a BluetoothMessage
 * posted on BackgroundPost.POST under BLUETOOTH_MESSAGE, so handling runs on the background thread
 * rather than on the thread Android calls back on. Single results, batch results and failure codes
 * each map to their own message factory.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.message.BluetoothMessage;
import com.zenratec.connectplace.bgthread.thread.post.BackgroundPost;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BluetoothStartStopScannerCallback implements BluetoothStartStopScanner {

    /**
     * One instance serves both calls, because Android matches stopScan to a running scan by the
     * identity of its callback; passing a new callback to stopScan would leave the scan running.
     */
    private final InternalScanCallback internalScanCallback = new InternalScanCallback();

    @Override
    public void startScan(@NonNull Context context,
                          @NonNull BluetoothLeScanner bluetoothLeScanner,
                          @NonNull List<ScanFilter> scanFilters,
                          @NonNull ScanSettings scanSettings) {
        bluetoothLeScanner.startScan(scanFilters, scanSettings, internalScanCallback);
    }

    @Override
    public void stopScan(@NonNull BluetoothLeScanner bluetoothLeScanner) {
        bluetoothLeScanner.stopScan(internalScanCallback);
    }

    class InternalScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // re-send result into BG thread
            BackgroundPost.POST.postMessage(BluetoothMessage.BLUETOOTH_MESSAGE, BluetoothMessage.singleResult(result));
        }

        /**
         * The raw error code is passed through unchanged; its meaning is decided by the listener
         * that receives the message.
         */
        @Override
        public void onScanFailed(int errorCode) {
            // re-send error into BG thread
            BackgroundPost.POST.postMessage(BluetoothMessage.BLUETOOTH_MESSAGE, BluetoothMessage.error(errorCode));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // re-send list result into BG thread
            BackgroundPost.POST.postMessage(BluetoothMessage.BLUETOOTH_MESSAGE, BluetoothMessage.listResult(results));
        }
    }
}
