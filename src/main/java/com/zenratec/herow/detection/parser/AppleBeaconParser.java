/*
 * Parses BLE scan data with a fixed beacon layout into AppleBeacon objects, attaches an
 * EsTlmParser for extra data, and provides a byte-to-hex helper.
 */
package com.zenratec.herow.detection.parser;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;

public class AppleBeaconParser extends BeaconParser {

    public static final String TAG = "AppleBeaconParser";

    public AppleBeaconParser() {
        super();
        setBeaconLayout("m:0-1=4c00,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25,d:32-32");
        addExtraDataParser(new EsTlmParser());
    }

    @Override
    @TargetApi(5)
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        // A fresh no-arg AppleBeacon is passed in as the instance to fill. That constructor
        // derives nothing, so initAppleFormat must run afterwards to set uuid, major, minor and
        // telemetry.
        Beacon beacon = fromScanData(scanData, rssi, device, new AppleBeacon());
        if (beacon != null) {
            ((AppleBeacon) beacon).initAppleFormat();
        }
        return beacon;
    }

    /**
     * Each byte becomes two uppercase hex digits, with a leading 0 added when needed; for example
     * {0x0A, (byte) 0xFF} gives 0AFF. Masking with 0xFF stops negative bytes from producing an
     * ffffff-prefixed string.
     */
    public static final String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTemp;
        for (int i = 0; i < bytes.length; i++) {
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

}
