/*
 * Keeps each RSSI reading with the time it arrived and averages only the readings still in the
 * window. Every query first drops expired readings, so the count, the empty check and the average
 * always see the same current set.
 */
package com.zenratec.connectplace.beacondetection.rssi;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Average of the measurements of the last twenty seconds, the highest and lowest tenth left out.
 */
public class RunningAverageRssiFilter implements RssiFilter {

    static final long SAMPLE_EXPIRATION_MILLISECONDS = 20000;

    private final List<long[]> measurements = new ArrayList<>();

    @Override
    public void addMeasurement(int rssi) {
        // Each entry is a pair: index 0 holds the reading and index 1 holds
        // SystemClock.elapsedRealtime(). That clock is monotonic, so changes to the wall clock
        // can't expire readings early or keep them alive.
        measurements.add(new long[]{rssi, SystemClock.elapsedRealtime()});
    }

    @Override
    public boolean noMeasurementsAvailable() {
        removeExpired();
        return measurements.isEmpty();
    }

    @Override
    public int getMeasurementCount() {
        removeExpired();
        return measurements.size();
    }

    @Override
    public double calculateRssi() {
        removeExpired();
        List<Long> values = new ArrayList<>();
        for (long[] measurement : measurements) {
            values.add(measurement[0]);
        }
        Collections.sort(values);
        int size = values.size();
        int start = 0;
        int end = size - 1;
        // With two readings or fewer, all of them are averaged. With 10 readings, start is 2 and
        // end is 7, so the middle six count. With 3 readings, only the middle one counts. With
        // none, end is -1, so the result is 0.
        if (size > 2) {
            start = size / 10 + 1;
            end = size - size / 10 - 2;
        }
        double sum = 0;
        for (int i = start; i <= end; i++) {
            sum += values.get(i);
        }
        return end >= start ? sum / (end - start + 1) : 0;
    }

    private void removeExpired() {
        long oldest = SystemClock.elapsedRealtime() - SAMPLE_EXPIRATION_MILLISECONDS;
        Iterator<long[]> iterator = measurements.iterator();
        while (iterator.hasNext()) {
            // A reading exactly twenty seconds old is still kept; only strictly older readings are
            // removed.
            if (iterator.next()[1] < oldest) {
                iterator.remove();
            }
        }
    }
}
