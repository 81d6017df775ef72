/*
 * Covers the two RSSI filters. The running average drops extreme readings and forgets measurements
 * as main-looper time passes. The ARMA filter starts at its first value and then moves a tenth of
 * the way toward each new one.
 */
package com.zenratec.connectplace.beacondetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenratec.connectplace.beacondetection.rssi.ArmaRssiFilter;
import com.zenratec.connectplace.beacondetection.rssi.RunningAverageRssiFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RssiFilterTest {

    @Test
    public void theRunningAverageLeavesOutTheExtremesAndForgetsOldMeasurements() {
        RunningAverageRssiFilter filter = new RunningAverageRssiFilter();
        assertTrue(filter.noMeasurementsAvailable());
        for (int i = 0; i < 8; i++) {
            filter.addMeasurement(-60);
        }
        // Eight readings at -60 plus one high and one low outlier: the average stays at -60
        // because the extremes are left out, yet the count still includes all ten.
        filter.addMeasurement(-20);
        filter.addMeasurement(-100);

        assertEquals(-60.0, filter.calculateRssi(), 0.001);
        assertEquals(10, filter.getMeasurementCount());

        // Twenty-one seconds of main-looper time is enough for all ten measurements to expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(filter.noMeasurementsAvailable());
    }

    @Test
    public void theArmaFilterMovesATenthOfTheWayToEachMeasurement() {
        ArmaRssiFilter filter = new ArmaRssiFilter();
        filter.addMeasurement(-60);
        assertEquals(-60.0, filter.calculateRssi(), 0.001);
        // The second reading moves the value a tenth of the gap: -60 + (-80 - (-60)) / 10 = -62.
        filter.addMeasurement(-80);
        assertEquals(-62.0, filter.calculateRssi(), 0.001);
        assertEquals(2, filter.getMeasurementCount());
    }
}
