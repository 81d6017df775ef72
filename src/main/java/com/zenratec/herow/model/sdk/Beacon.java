package com.zenratec.herow.model.sdk;

/**
 * Interface representing the beacon entity.
 */
public interface Beacon {

    /**
     * Return beacon uuid
     *
     * @return beacon uuid
     */
    String getUuid();

    /**
     * Return beacon major
     *
     * @return beacon major
     */
    String getMajor();

    /**
     * Return beacon minor
     *
     * @return beacon minor
     */
    String getMinor();

    /**
     * Return the estimated beacon distance
     */
    double getDistance();

    /**
     * @return beacon RSSI
     */
    int getRssi();
}
