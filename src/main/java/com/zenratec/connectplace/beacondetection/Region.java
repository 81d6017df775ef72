/*
 * Describes a set of beacons by a list of identifiers and tests scanned beacons against it, with a
 * null identifier acting as a wildcard. It can be written to and read from a BinaryArray;
 * serialize and parse keep the same field order. Equality and hash use only the unique id, so two
 * regions with the same id but different identifiers count as one in sets and maps.
 */
package com.zenratec.connectplace.beacondetection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A beacon region: a unique id and identifiers, a null identifier matching any value. Regions are
 * equal when their unique ids are.
 */
public class Region implements Binarizable {

    private String uniqueId;
    private List<Identifier> identifiers = new ArrayList<>();

    /**
     * Used when a region is read back from a BinaryArray.
     */
    public Region() {
    }

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this(uniqueId, Arrays.asList(id1, id2, id3));
    }

    public Region(String uniqueId, List<Identifier> identifiers) {
        this.uniqueId = uniqueId;
        // The list is copied, so later changes to the caller's list don't reach the region;
        // Arrays.asList above keeps nulls.
        this.identifiers = new ArrayList<>(identifiers);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Identifier getId1() {
        return getIdentifier(0);
    }

    public Identifier getId2() {
        return getIdentifier(1);
    }

    public Identifier getId3() {
        return getIdentifier(2);
    }

    private Identifier getIdentifier(int index) {
        // An index past the list reads as null, the same as a wildcard.
        return index < identifiers.size() ? identifiers.get(index) : null;
    }

    /**
     * @return true when every identifier set in the region equals the beacon's at the same index
     */
    public boolean matchesBeacon(Beacon beacon) {
        List<Identifier> beaconIdentifiers = beacon.getIdentifiers();
        for (int i = 0; i < identifiers.size(); i++) {
            Identifier identifier = identifiers.get(i);
            // Only the region's own identifiers are checked. A region with fewer identifiers than
            // the beacon ignores the rest, and an empty region matches every beacon. A set
            // identifier past the beacon's last fails the match. For example, (uuid, null, null)
            // matches any beacon whose first identifier equals uuid.
            if (identifier != null && (i >= beaconIdentifiers.size() || !identifier.equals(beaconIdentifiers.get(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        uniqueId = binaryArray.readString();
        int count = binaryArray.readInt();
        identifiers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            byte[] bytes = binaryArray.readByteArray();
            // A null array stands for a wildcard identifier, as serialize writes it.
            identifiers.add(bytes == null ? null : new Identifier(bytes));
        }
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeString(uniqueId);
        binaryArray.writeInt(identifiers.size());
        for (Identifier identifier : identifiers) {
            binaryArray.writeByteArray(identifier == null ? null : identifier.toByteArray());
        }
    }

    @Override
    public boolean equals(Object o) {
        // A region with a null unique id equals no region.
        return o instanceof Region && uniqueId != null && uniqueId.equals(((Region) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId == null ? 0 : uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "Region{" + uniqueId + " " + identifiers + '}';
    }
}
