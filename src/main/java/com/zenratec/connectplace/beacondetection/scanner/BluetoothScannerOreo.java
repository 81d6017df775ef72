/*
 * Adds no behavior to BluetoothScannerMarshmallow: the constructor only forwards the result
 * listener, the filter provider and the start/stop strategy to it, so every scan step runs in the
 * parent classes, while the annotation limits use to API 26 and above.
 */
package com.zenratec.connectplace.beacondetection.scanner;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.filter.BluetoothScanFilterProvider;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;

@RequiresApi(api = Build.VERSION_CODES.O)
public class BluetoothScannerOreo extends BluetoothScannerMarshmallow {

    protected BluetoothScannerOreo(@NonNull BluetoothScanResultListener bluetoothScanResultListener,
                                   @NonNull BluetoothScanFilterProvider scanFilterProvider,
                                   @NonNull BluetoothStartStopScanner bluetoothStartStopScanner) {
        super(bluetoothScanResultListener, scanFilterProvider, bluetoothStartStopScanner);
    }
}
