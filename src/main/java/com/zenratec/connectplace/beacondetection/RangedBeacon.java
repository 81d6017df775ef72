package com.zenratec.connectplace.beacondetection;

import android.os.SystemClock;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.beacondetection.rssi.RssiFilter;
import com.zenratec.connectplace.common.utils.Logger;

import java.io.Serializable;

/**
 * Stores and tracks all of the data of a beacon detected for a specific region, for the bluetooth radio detection system
 *
 * <p>This class is not intended to be used by an developer that uses Beacon library</p>
 *
 */
public class RangedBeacon implements Serializable {
    private static final String TAG = "RangedBeacon";

    /**
     * Default value of {@link #maxTrackingAge}
     */
    public static final long DEFAULT_MAX_TRACKING_AGE = 5000L;

    /**
     * This field is static and mutable, so it is shared by every instance; changing it affects all
     * ranged beacons.
     */
    public static long maxTrackingAge = DEFAULT_MAX_TRACKING_AGE;

    protected transient RssiFilter mFilter = null;

    private Beacon mBeacon;
    private long stopTrackingTime;
    private int packetCount = 0;

    /**
     * A reading of 127 is dropped, so it neither counts as a packet nor extends tracking. The
     * beacon reference is still replaced, so the latest advertisement data is kept even from an
     * invalid reading.
     */
    public void updateBeacon(Beacon beacon, long maxTrackingDuration) {
        mBeacon = beacon;
        int rssi = beacon.getRssi();
        // 127 is ignored as an invalid measurement
        if (rssi != 127) {
            packetCount++;
            getFilter().addMeasurement(rssi);
            updateStopTrackingTime(maxTrackingDuration);
        }
    }

    public Beacon getBeacon() {
        return mBeacon;
    }

    /**
     * Call this once per scan cycle. It publishes the filtered RSSI only when the filter holds
     * readings, but always publishes the packet count and then resets it to zero for the next
     * cycle.
     */
    public void commitMeasurements() {
        if (!getFilter().noMeasurementsAvailable()) {
            double runningAverage = getFilter().calculateRssi();
            mBeacon.setRunningAverageRssi(runningAverage);
            mBeacon.setRssiMeasurementCount(getFilter().getMeasurementCount());
            Logger.d(TAG, "calculated new runningAverageRssi: %s", runningAverage);
        } else {
            Logger.d(TAG, "No measurements available to calculate running average");
        }
        mBeacon.setPacketCount(packetCount);
        packetCount = 0;
    }

    public boolean noMeasurementsAvailable() {
        return getFilter().noMeasurementsAvailable();
    }

    void updateStopTrackingTime(long trackingDuration) {
        // This uses elapsedRealtime, so expiry is unaffected by wall-clock changes and keeps
        // counting during deep sleep.
        stopTrackingTime = SystemClock.elapsedRealtime() + trackingDuration;
    }

    public boolean isExpired() {
        return stopTrackingTime < SystemClock.elapsedRealtime();
    }

    /**
     * The result is negative once the beacon has expired.
     */
    public long timeBeforeExpired() {
        return stopTrackingTime - SystemClock.elapsedRealtime();
    }

    /**
     * Add time to the stop tracking time
     *
     * @param time time to add to the current stop tracking time
     */
    public void addTimeToStopTrackingTime(long time) {
        stopTrackingTime += time;
    }

    /**
     * The filter is transient and created lazily, so after deserialization it starts empty, with
     * no measurements.
     */
    private RssiFilter getFilter() {
        if (mFilter == null) {
            mFilter = BeaconDetectionManager.createRssiFilter();
        }
        return mFilter;
    }

    /**
     * Equality accepts either a RangedBeacon or a bare Beacon and compares only the wrapped
     * beacon. This lets a Beacon be looked up in a collection of RangedBeacons.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        Beacon onlyBeacon = null;

        if (o instanceof RangedBeacon) {
            onlyBeacon = ((RangedBeacon) o).mBeacon;
        } else if (o instanceof Beacon) {
            onlyBeacon = (Beacon) o;
        } else {
            return false;
        }

        if (mBeacon == null) {
            return onlyBeacon == null;
        }
        return mBeacon.equals(onlyBeacon);
    }

    @Override
    public int hashCode() {
        return mBeacon == null ? 0 : mBeacon.hashCode();
    }
}
