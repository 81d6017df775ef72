package com.zenratec.connectplace.common.utils.healthCheck;

/**
 * The proximity health check listener. It is notified when the health of the proximity services changes.
 */

public interface ProximityHealthCheckListener {

    /**
     * This method is triggered on initialisation or if a change happens.
     *
     * @param healthStatus, contains the error (based on {@link HealthStatus}).
     */
    void onProximityHealthCheckUpdate(HealthStatus healthStatus);
}
