package com.zenratec.connectplace.beacondetection.rssi;

/**
 * Auto-regressive moving average: the first measurement sets the estimate, each later one moves it
 * a tenth of the way towards itself.
 */
public class ArmaRssiFilter implements RssiFilter {

    static final double COEFFICIENT = 0.1;

    private double estimate;
    private int measurementCount;

    @Override
    public void addMeasurement(int rssi) {
        // Taking the first reading as it is keeps the estimate from being pulled away from an
        // initial 0.
        if (measurementCount == 0) {
            estimate = rssi;
        } else {
            // Estimate -70 and reading -80 give -70 - 0.1 * 10 = -71.
            estimate -= COEFFICIENT * (estimate - rssi);
        }
        measurementCount++;
    }

    @Override
    public double calculateRssi() {
        return estimate;
    }

    @Override
    public int getMeasurementCount() {
        return measurementCount;
    }

    @Override
    public boolean noMeasurementsAvailable() {
        return measurementCount == 0;
    }
}
