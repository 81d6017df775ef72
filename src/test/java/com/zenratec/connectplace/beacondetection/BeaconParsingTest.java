/*
 * Runs the beacon parsers on a fixed IBEACON advertisement, alone and with a TLM frame appended.
 * The tests check the decoded identifiers and telemetry, the rejection of packets that don't fit,
 * and layout-string validation. They also check region matching by identifier and finding a
 * tracked RangedBeacon by equality with a fresh sighting.
 */
package com.zenratec.connectplace.beacondetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;
import com.zenratec.herow.detection.parser.AppleBeacon;
import com.zenratec.herow.detection.parser.AppleBeaconParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The layout rules of BeaconParser, the packets it accepts and refuses, and how regions match.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconParsingTest {

    /**
     * Identifier expected from the IBEACON bytes, in lowercase hyphenated form; getUuid returns it
     * as is, and getId starts with it.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    /**
     * Raw scan record handed to the parsers; every assertion below depends on these exact bytes,
     * so changing any byte changes the expected values.
     */
    private static final byte[] IBEACON = {
            0x02, 0x01, 0x06,
            0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
            (byte) 0xF7, (byte) 0x82, 0x6D, (byte) 0xA6, 0x4F, (byte) 0xA2, 0x4E, (byte) 0x98,
            (byte) 0x80, 0x24, (byte) 0xBC, 0x5B, 0x71, (byte) 0xE0, (byte) 0x89, 0x3E,
            0x00, 0x01, 0x01, 0x02, (byte) 0xC5};
    /** An Eddystone TLM frame: version 0, battery 3000 mV, temperature 0x1400, 5 frames, uptime 600. */
    private static final byte[] TLM = {
            0x11, 0x16, (byte) 0xAA, (byte) 0xFE, 0x20, 0x00, 0x0B, (byte) 0xB8, 0x14, 0x00,
            0x00, 0x00, 0x00, 0x05, 0x00, 0x00, 0x02, 0x58};

    /**
     * Returns a new array holding first followed by second; used to put the TLM frame after the
     * IBEACON packet in one scan record.
     */
    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    @Test
    public void anIBeaconPacketGivesItsIdentifiersPowerAndSignal() {
        // The RSSI is passed in as -70 and the third argument as null; the cast holds because this
        // parser returns AppleBeacon instances for matching packets.
        AppleBeacon beacon = (AppleBeacon) new AppleBeaconParser().fromScanData(IBEACON, -70, null);

        // getId joins the three identifiers with slashes, and the minor prints in decimal as 258.
        assertEquals(UUID + "/1/258", beacon.getId());
        assertEquals(UUID, beacon.getUuid());
        assertEquals("258", beacon.getMinor());
        // Tx power is read from the packet itself, while the RSSI is just the -70 passed in.
        assertEquals(-59, beacon.getTxPower());
        assertEquals(-70, beacon.getRssi());
        // With no telemetry appended, there are two zero data fields and an empty list of extra
        // fields.
        assertEquals(Arrays.asList(0L, 0L), beacon.getDataFields());
        assertTrue(beacon.getExtraDataFields().isEmpty());
    }

    @Test
    public void anEddystoneTelemetryFrameBecomesExtraData() {
        // With TLM appended, the five values named in the TLM comment come out as extra data
        // fields in frame order, starting with the version.
        Beacon beacon = new AppleBeaconParser().fromScanData(concat(IBEACON, TLM), -70, null);

        assertEquals(Arrays.asList(0L, 3000L, 0x1400L, 5L, 600L), beacon.getExtraDataFields());
    }

    @Test
    public void packetsOfAnotherKindDoNotMatch() {
        // Each case must make fromScanData return null, not throw. The cases are: one byte changed
        // at index 5, a copy cut to 20 bytes with byte 3 rewritten, the TLM frame alone, and an
        // empty array.
        byte[] otherCompany = IBEACON.clone();
        otherCompany[5] = 0x59;
        byte[] truncated = Arrays.copyOf(IBEACON, 20);
        truncated[3] = 16;

        assertNull(new AppleBeaconParser().fromScanData(otherCompany, -70, null));
        assertNull(new AppleBeaconParser().fromScanData(truncated, -70, null));
        assertNull(new AppleBeaconParser().fromScanData(TLM, -70, null));
        assertNull(new AppleBeaconParser().fromScanData(new byte[0], -70, null));
    }

    @Test
    public void badLayoutsAreRefused() {
        // Each string departs from a valid layout in one respect, for example the unknown prefix
        // q, the reversed range 19-4 or the non-numeric offsets a-b. setBeaconLayout must throw
        // IllegalArgumentException for every one.
        for (String layout : new String[]{"i:4-19", "m:0-1", "m:0-1=4c", "q:0-1=4c00", "m:0-1=4c00,i:19-4", "m:0-1=4c00,i:a-b"}) {
            assertThrows(layout, IllegalArgumentException.class, () -> new BeaconParser().setBeaconLayout(layout));
        }
        // A layout with an s term reports 0xFEAA as its service UUID and -1 as its manufacturer,
        // whereas AppleBeaconParser reports 0x004C.
        BeaconParser serviceParser = new BeaconParser().setBeaconLayout("s:0-1=feaa,m:2-2=10,i:3-3");
        assertEquals(0xFEAA, serviceParser.getServiceUuid());
        assertEquals(-1, serviceParser.getManufacturer());
        assertEquals(0x004C, new AppleBeaconParser().getManufacturer());
    }

    @Test
    public void regionsMatchOnTheIdentifiersTheySet() {
        Beacon beacon = new AppleBeaconParser().fromScanData(IBEACON, -70, null);

        // A null identifier in a region accepts any value. Each identifier the region does set
        // must equal the beacon's: a minor of 2 fails against 258, and 0x0102 fails against the
        // UUID.
        assertTrue(new Region("uuid", Identifier.parse(UUID), null, null).matchesBeacon(beacon));
        assertTrue(new Region("exact", Identifier.parse(UUID), Identifier.parse("1"), Identifier.parse("258")).matchesBeacon(beacon));
        assertFalse(new Region("minor", Identifier.parse(UUID), null, Identifier.parse("2")).matchesBeacon(beacon));
        assertFalse(new Region("other", Identifier.parse("0x0102"), null, null).matchesBeacon(beacon));
        // Identifier.parse throws for text it cannot read, including the decimal 70000, instead of
        // returning null.
        assertThrows(IllegalArgumentException.class, () -> Identifier.parse("not-a-uuid"));
        assertThrows(IllegalArgumentException.class, () -> Identifier.parse("70000"));
    }

    @Test
    public void aBeaconSeenAgainFindsItsTrackedEntry() {
        // The same packet is seen twice with different RSSI. indexOf calls again.equals(tracked),
        // so index 0 means a new sighting compares equal to the tracked entry despite the changed
        // signal.
        Beacon first = new AppleBeaconParser().fromScanData(IBEACON, -70, null);
        Beacon again = new AppleBeaconParser().fromScanData(IBEACON, -80, null);
        RangedBeacon tracked = new RangedBeacon();
        tracked.updateBeacon(first, 10000);

        assertEquals(0, Arrays.asList(tracked).indexOf(again));
    }
}
