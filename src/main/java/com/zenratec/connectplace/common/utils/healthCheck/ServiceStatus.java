/*
 * Holds the active status codes of one service type; the service counts as down while it holds any
 * status.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the status of one service linked by his type.
 */

public class ServiceStatus {
    private int type;
    private List<Status> statusList;

    public ServiceStatus(int type) {
        this.type = type;
        this.statusList = new ArrayList<>();
    }

    public int getType() {
        return type;
    }

    public boolean isDown() {
        // Any status in the list means the service is down.
        return statusList.size() != 0;
    }

    public List<Status> getStatusList() {
        return statusList;
    }

    public void addStatus(Status errorStatus) {
        // Duplicates, as judged by Status.equals, are skipped, so the list holds each such status
        // once.
        if (!statusList.contains(errorStatus)) {
            statusList.add(errorStatus);
        }
    }

    public boolean containsStatus(int statusCode) {
        return statusList.contains(new Status(statusCode, null));
    }

    public void removeStatus(int statusCode) {
        // Matches by Status.equals against a Status built with a null message. Removing an absent
        // code changes nothing.
        statusList.remove(new Status(statusCode, null));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServiceStatus) {
            ServiceStatus serviceStatus = (ServiceStatus) obj;
            // Two statuses are equal when they share a type, whatever their lists hold.
            return (serviceStatus.getType() == type);
        }

        return false;
    }
}
