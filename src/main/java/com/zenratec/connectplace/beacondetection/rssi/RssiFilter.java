package com.zenratec.connectplace.beacondetection.rssi;

/**
 * Filter computing an RSSI value from the measurements it receives.
 */
public interface RssiFilter {

    /**
     * adds a new measurement to the filter
     *
     * @param rssi the measured RSSI
     */
    void addMeasurement(final int rssi);

    /**
     * calculates the RSSI value from the current measurements
     *
     * @return the filtered RSSI
     */
    double calculateRssi();

    /**
     * @return the number of measurements that have been added to the filter
     */
    int getMeasurementCount();

    /**
     * @return true if no measurement is available to calculate the RSSI
     */
    boolean noMeasurementsAvailable();
}
