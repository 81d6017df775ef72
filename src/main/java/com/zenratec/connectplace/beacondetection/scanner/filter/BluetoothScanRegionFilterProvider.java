/*
 * Takes its filters from the regions held by a BeaconActiveList and asks for them again on each
 * call; the context argument is unused.
 */
package com.zenratec.connectplace.beacondetection.scanner.filter;

import android.bluetooth.le.ScanFilter;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.BeaconActiveList;

import java.util.List;

public class BluetoothScanRegionFilterProvider implements BluetoothScanFilterProvider {

    private final BeaconActiveList beaconActiveList;

    /**
     * A null list is not rejected here; it only fails when filters are requested.
     */
    public BluetoothScanRegionFilterProvider(BeaconActiveList beaconActiveList) {
        this.beaconActiveList = beaconActiveList;
    }

    @Override
    public List<ScanFilter> obtainScanFilters(@NonNull Context context) {
        return beaconActiveList.regionsToScanFilters();
    }
}
