package com.zenratec.connectplace.beacondetection.utils;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import com.zenratec.connectplace.beacondetection.Identifier;
import com.zenratec.connectplace.beacondetection.Region;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan filters for hardware-filtered scanning.
 */
@TargetApi(21)
public class ScanFilterUtils {

    /** Company id and frame prefix of the iBeacon advertisements that regions describe. */
    private static final int APPLE_MANUFACTURER = 0x004C;
    private static final byte[] IBEACON_PREFIX = {0x02, 0x15};

    /**
     * One filter per parser: its manufacturer or its service uuid.
     */
    public List<ScanFilter> createScanFiltersForBeaconParsers(List<BeaconParser> beaconParsers) {
        List<ScanFilter> scanFilters = new ArrayList<>();
        for (BeaconParser parser : beaconParsers) {
            // The manufacturer takes precedence; a negative value means none, and a parser with
            // neither gets no filter.
            if (parser.getManufacturer() >= 0) {
                // Empty data matches any advertisement carrying that manufacturer id.
                scanFilters.add(new ScanFilter.Builder().setManufacturerData(parser.getManufacturer(), new byte[0]).build());
            } else if (parser.getServiceUuid() >= 0) {
                // A 16-bit service id goes into the Bluetooth base uuid: 0x1234 gives
                // 00001234-0000-1000-8000-00805f9b34fb.
                ParcelUuid uuid = ParcelUuid.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", parser.getServiceUuid()));
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
            }
        }
        return scanFilters;
    }

    /**
     * A filter on the iBeacon advertisements of the region: its uuid, and its major and minor when
     * set one after the other.
     *
     * @return null when the region sets no 16-byte uuid
     */
    public static ScanFilter regionToScanFilter(Region region) {
        Identifier uuid = region.getId1();
        if (uuid == null || uuid.toByteArray().length != 16) {
            return null;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The filter data is the prefix, then the uuid, then any major and minor.
        data.write(IBEACON_PREFIX, 0, IBEACON_PREFIX.length);
        byte[] uuidBytes = uuid.toByteArray();
        data.write(uuidBytes, 0, uuidBytes.length);
        // break, not continue: a minor is added only after a major, because the data is matched
        // byte by byte from the start.
        for (Identifier identifier : new Identifier[]{region.getId2(), region.getId3()}) {
            if (identifier == null) {
                break;
            }
            byte[] bytes = identifier.toByteArray();
            data.write(bytes, 0, bytes.length);
        }
        byte[] filterData = data.toByteArray();
        // Every byte written must match exactly; bytes after them are not compared.
        byte[] mask = new byte[filterData.length];
        java.util.Arrays.fill(mask, (byte) 0xFF);
        return new ScanFilter.Builder().setManufacturerData(APPLE_MANUFACTURER, filterData, mask).build();
    }
}
