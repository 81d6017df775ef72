package com.zenratec.connectplace.beacondetection;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.bgthread.io.Binarizable;

import java.util.Collection;

/**
 * A Callback Interface to be implemented by the application to recieve the
 * list of beacons that are ranged by the scan service
 * <p>
 * Do not expect to be called back on the UI thread in your implementation
 */
public interface RangeNotifier extends Binarizable {

    /**
     * This method is called when beacons from the set are being ranged
     * and provides quantitative information on beacon proximity
     *
     * @param beacons the collection of all beacons ranged within the defined region;
     * @param region  the <code>Region</code> object that defines the criteria for the ranged beacons
     */
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
