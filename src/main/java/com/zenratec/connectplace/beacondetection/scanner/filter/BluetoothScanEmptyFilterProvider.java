/*
 * Always supplies an immutable empty filter list, which makes an LE scan report every advertising
 * device instead of a filtered subset; the context is ignored.
 */
package com.zenratec.connectplace.beacondetection.scanner.filter;

import android.bluetooth.le.ScanFilter;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class BluetoothScanEmptyFilterProvider implements BluetoothScanFilterProvider {

    @Override
    public List<ScanFilter> obtainScanFilters(@NonNull Context context) {
        return Collections.emptyList();
    }

}
