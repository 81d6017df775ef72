/*
 * Rebuilds the scan filters on each call from the parsers currently registered with the
 * BeaconDetectionManager singleton, so a change to the parsers takes effect at the next call; the
 * context argument is unused.
 */
package com.zenratec.connectplace.beacondetection.scanner.filter;

import android.bluetooth.le.ScanFilter;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.beacondetection.utils.ScanFilterUtils;

import java.util.List;

/**
 * Builds scan filters from the beacon parsers registered in the {@link BeaconDetectionManager}.
 */
public class BluetoothScanFilterTypeProvider implements BluetoothScanFilterProvider {
    @Override
    public List<ScanFilter> obtainScanFilters(@NonNull Context context) {
        return new ScanFilterUtils().createScanFiltersForBeaconParsers(
                BeaconDetectionManager.getInstance().getBeaconParsers());
    }
}
