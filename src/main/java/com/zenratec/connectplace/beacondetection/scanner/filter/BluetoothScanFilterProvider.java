/*
 * Supplies the ScanFilter list for an LE scan and receives a Context to build it.
 */
package com.zenratec.connectplace.beacondetection.scanner.filter;

import android.bluetooth.le.ScanFilter;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface BluetoothScanFilterProvider {

    List<ScanFilter> obtainScanFilters(@NonNull Context context);

}
