package com.zenratec.connectplace.common.utils.healthCheck;

import java.util.Map;

/**
 * Class which contains in function of the listener a snapshot of the different service states.
 */

public class HealthStatus {
    /**
     * Snapshot of service states handed to a listener; isDown is computed once, so later changes
     * to the map are not reflected in it.
     */
    private Map<Integer, ServiceStatus> serviceStatusMap;
    private boolean isDown;

    public HealthStatus(Map<Integer, ServiceStatus> serviceStatusMap) {
        this.serviceStatusMap = serviceStatusMap;
        this.isDown = calculateIsDown();
    }

    /**
     * One down service marks the whole snapshot down; an empty map is reported as up.
     */
    boolean calculateIsDown() {
        // if one of the service is down we consider all the system is in down state.
        for (ServiceStatus serviceStatus : serviceStatusMap.values()) {
            if (serviceStatus.isDown()) {
                return true;
            }
        }

        return false;
    }

    public boolean isDown() {
        return isDown;
    }

    public Map<Integer, ServiceStatus> getServiceStatusMap() {
        return serviceStatusMap;
    }

}
