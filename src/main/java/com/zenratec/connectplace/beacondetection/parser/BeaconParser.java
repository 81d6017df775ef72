/*
 * Turns a layout string into byte ranges and expected values. It then scans advertisement bytes
 * for the first AD structure of the right type whose matcher bytes agree, and reads identifiers,
 * data fields, power and type code out of it. setBeaconLayout must run before parsing; it resets
 * the ranges on each call but keeps the extra parsers added with addExtraDataParser. Extra parsers
 * are layouts marked x that run over the same advertisement and supply the beacon's extra data
 * fields.
 */
package com.zenratec.connectplace.beacondetection.parser;

import android.bluetooth.BluetoothDevice;

import com.zenratec.connectplace.beacondetection.Identifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads beacons out of BLE advertisements according to a layout such as
 * "m:0-1=4c00,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25". Each term is a kind, a byte range
 * (inclusive) and, for matchers, the hex value expected there:
 * m matcher, s 16-bit service uuid, i identifier, p transmit power, d data field, and x alone marks
 * a parser of extra frames. A layout with s reads service data, any other reads manufacturer data;
 * offsets count from the start of that data (company id or service uuid included). Data fields
 * past the end of the packet read as 0.
 */
public class BeaconParser {

    private static final int MANUFACTURER_DATA = 0xFF;
    private static final int SERVICE_DATA_16_BIT = 0x16;

    private String layout;
    private boolean extraFrame;
    /**
     * Each range is {first, last}: inclusive byte offsets into the AD structure's data.
     */
    private int[] matcher;
    private byte[] matcherValue;
    private int[] serviceUuid;
    private byte[] serviceUuidValue;
    private int[] power;
    private final List<int[]> identifiers = new ArrayList<>();
    private final List<int[]> dataFields = new ArrayList<>();
    private final List<BeaconParser> extraDataParsers = new ArrayList<>();

    public BeaconParser() {
    }

    /**
     * @throws IllegalArgumentException when a term can't be read
     */
    public BeaconParser setBeaconLayout(String beaconLayout) {
        extraFrame = false;
        matcher = null;
        serviceUuid = null;
        power = null;
        identifiers.clear();
        dataFields.clear();
        // Terms are split on commas and trimmed, so "m:0-1=4c00, i:4-19" reads the same as it
        // would without the space.
        for (String term : beaconLayout.split(",")) {
            term = term.trim();
            if (term.equals("x")) {
                extraFrame = true;
                continue;
            }
            String[] kindAndRest = term.split(":", 2);
            if (kindAndRest.length != 2 || kindAndRest[0].length() != 1) {
                throw new IllegalArgumentException("bad layout term: " + term);
            }
            String[] rangeAndValue = kindAndRest[1].split("=", 2);
            int[] range = parseRange(rangeAndValue[0], term);
            // A value is checked for any term that has one, but only m and s keep it, and both of
            // these must carry one.
            byte[] value = rangeAndValue.length == 2 ? parseHex(rangeAndValue[1], range, term) : null;
            switch (kindAndRest[0].charAt(0)) {
                case 'm':
                    matcher = range;
                    matcherValue = required(value, term);
                    break;
                case 's':
                    serviceUuid = range;
                    serviceUuidValue = required(value, term);
                    break;
                case 'i':
                    identifiers.add(range);
                    break;
                case 'p':
                    power = range;
                    break;
                case 'd':
                    dataFields.add(range);
                    break;
                default:
                    throw new IllegalArgumentException("bad layout term: " + term);
            }
        }
        // The layout string is recorded only after every term and this check have passed.
        if (matcher == null && serviceUuid == null) {
            throw new IllegalArgumentException("a layout needs a matcher: " + beaconLayout);
        }
        layout = beaconLayout;
        return this;
    }

    private static int[] parseRange(String text, String term) {
        String[] bounds = text.split("-");
        try {
            // A single number gives a one-byte range: "24" reads as {24, 24} and "4-19" as {4,
            // 19}. Reversed bounds, three parts, or an empty part such as in "-1" are refused.
            int[] range = {Integer.parseInt(bounds[0]), Integer.parseInt(bounds[bounds.length - 1])};
            if (bounds.length > 2 || range[0] < 0 || range[1] < range[0]) {
                throw new IllegalArgumentException("bad range in layout term: " + term);
            }
            return range;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad range in layout term: " + term, e);
        }
    }

    private static byte[] parseHex(String hex, int[] range, String term) {
        // The hex must cover the range exactly, two digits per byte: range 0-1 needs four digits,
        // such as "4c00".
        if (hex.length() != 2 * (range[1] - range[0] + 1) || !hex.matches("[0-9a-fA-F]+")) {
            throw new IllegalArgumentException("value doesn't fit its range in layout term: " + term);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] required(byte[] value, String term) {
        if (value == null) {
            throw new IllegalArgumentException("a matcher needs a value: " + term);
        }
        return value;
    }

    public boolean addExtraDataParser(BeaconParser extraDataParser) {
        // Only a parser whose own layout had the x term is added; any other returns false and is
        // not kept.
        return extraDataParser.extraFrame && extraDataParsers.add(extraDataParser);
    }

    public String getLayout() {
        return layout;
    }

    /**
     * @return the manufacturer company id the layout matches (its first two matcher bytes, little
     * endian), or -1 for a service-data layout
     */
    public int getManufacturer() {
        // Only a matcher that starts at offset 0 and is at least two bytes long names a company:
        // "m:0-1=4c00" gives 0x4c | 0x00 << 8 = 0x004c, which is 76.
        if (serviceUuid != null || matcher[0] != 0 || matcher[1] < 1) {
            return -1;
        }
        return (matcherValue[0] & 0xFF) | ((matcherValue[1] & 0xFF) << 8);
    }

    /**
     * @return the 16-bit service uuid of a service-data layout, or -1
     */
    public int getServiceUuid() {
        if (serviceUuid == null) {
            return -1;
        }
        // Read big endian from the layout value, so "s:0-1=feaa" gives 0xfeaa, while matches
        // expects the bytes reversed in the packet.
        int uuid = 0;
        for (byte b : serviceUuidValue) {
            uuid = (uuid << 8) | (b & 0xFF);
        }
        return uuid;
    }

    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        return fromScanData(scanData, rssi, device, new Beacon());
    }

    /**
     * Fills the given beacon from the advertisement.
     *
     * @return that beacon, or null when the advertisement doesn't match the layout
     */
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device, Beacon beacon) {
        // Unlike a data field, an identifier that runs past the payload makes the whole
        // advertisement count as no match.
        byte[] payload = findPayload(scanData);
        if (payload == null) {
            return null;
        }
        List<Identifier> beaconIdentifiers = new ArrayList<>();
        for (int[] range : identifiers) {
            if (range[1] >= payload.length) {
                return null;
            }
            beaconIdentifiers.add(new Identifier(Arrays.copyOfRange(payload, range[0], range[1] + 1)));
        }
        // The given beacon's fields are replaced in place; its extra data fields change only if an
        // extra parser finds its frame.
        beacon.mIdentifiers = beaconIdentifiers;
        beacon.mDataFields = readDataFields(payload);
        // Only the first byte of the power range is read, as a signed byte, so 0xc5 gives -59.
        beacon.mTxPower = power != null && power[0] < payload.length ? payload[power[0]] : 0;
        beacon.mRssi = rssi;
        // The matcher bytes are read big endian: 4c 00 gives type code 0x4c00, which is 19456. A
        // service-data layout without m gives 0.
        beacon.mBeaconTypeCode = matcher != null ? (int) readNumber(payload, matcher) : 0;
        beacon.mBluetoothAddress = device != null ? device.getAddress() : null;
        for (BeaconParser extraDataParser : extraDataParsers) {
            byte[] extraPayload = extraDataParser.findPayload(scanData);
            if (extraPayload != null) {
                // Each extra parser searches the whole advertisement; when several find a frame,
                // the last one's fields are kept.
                beacon.mExtraDataFields = extraDataParser.readDataFields(extraPayload);
            }
        }
        return beacon;
    }

    private List<Long> readDataFields(byte[] payload) {
        List<Long> values = new ArrayList<>();
        for (int[] range : dataFields) {
            values.add(range[1] < payload.length ? readNumber(payload, range) : 0L);
        }
        return values;
    }

    private static long readNumber(byte[] payload, int[] range) {
        long number = 0;
        for (int i = range[0]; i <= range[1]; i++) {
            // Reads big endian over the inclusive range into a long: bytes 01 02 give 258.
            number = (number << 8) | (payload[i] & 0xFF);
        }
        return number;
    }

    /**
     * @return the data of the first AD structure of the layout's kind that the matchers accept
     */
    private byte[] findPayload(byte[] scanData) {
        int index = 0;
        while (scanData != null && index + 1 < scanData.length) {
            // Each AD structure is a length byte that counts the type and data, then the type
            // byte, then the data. A zero length ends the search with no match.
            int length = scanData[index] & 0xFF;
            // A structure running more than one byte past the end stops the search. One that is
            // exactly one byte short is cut to what remains by the Math.min below.
            if (length == 0 || index + length >= scanData.length + 1) {
                return null;
            }
            int type = scanData[index + 1] & 0xFF;
            // The data runs from the byte after the type up to index + length inclusive; for
            // example, length 0x1a at index 0 gives data bytes 2 to 26.
            byte[] payload = Arrays.copyOfRange(scanData, index + 2, Math.min(index + 1 + length, scanData.length));
            if (type == (serviceUuid != null ? SERVICE_DATA_16_BIT : MANUFACTURER_DATA) && matches(payload)) {
                return payload;
            }
            // Skips the length byte plus the length it announced, to reach the next structure.
            index += length + 1;
        }
        return null;
    }

    private boolean matches(byte[] payload) {
        if (serviceUuid != null) {
            if (serviceUuid[1] >= payload.length) {
                return false;
            }
            // a 16-bit uuid travels little endian
            for (int i = 0; i < serviceUuidValue.length; i++) {
                // With "s:0-1=feaa", the packet must hold aa at offset 0 and fe at offset 1.
                if (payload[serviceUuid[1] - i] != serviceUuidValue[i]) {
                    return false;
                }
            }
        }
        // A layout may carry both; the service uuid and the matcher must then both agree.
        if (matcher != null) {
            if (matcher[1] >= payload.length) {
                return false;
            }
            for (int i = 0; i < matcherValue.length; i++) {
                if (payload[matcher[0] + i] != matcherValue[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for the same class and the same layout string; extra parsers are not
        // compared.
        return o instanceof BeaconParser && o.getClass() == getClass() && String.valueOf(layout).equals(((BeaconParser) o).layout);
    }

    @Override
    public int hashCode() {
        return String.valueOf(layout).hashCode();
    }
}
