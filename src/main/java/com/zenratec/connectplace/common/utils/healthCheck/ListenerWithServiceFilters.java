/*
 * Wraps a health-check listener together with an optional set of service types, and decides for
 * each update whether to forward it and what to send. With no filter, the listener gets every
 * change as long as at least one service is known. With a filter, it gets only changes that touch
 * its types, and it sees only those types' statuses. Equality depends on the listener alone, so a
 * set of wrappers can be searched with a fresh, unfiltered wrapper.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the Listener to notify with only the service selected.
 */

class ListenerWithServiceFilters {

    @Nullable
    int[] serviceTypes;
    @NonNull
    ProximityHealthCheckListener listener;
    /**
     * Created only when filters exist and reused across notifications. Entries are added but never
     * removed, and each HealthStatus built from it holds this same map.
     */
    Map<Integer, ServiceStatus> filterServiceMap;

    public ListenerWithServiceFilters(@NonNull ProximityHealthCheckListener listener, @Nullable int[] serviceTypes) {
        this.serviceTypes = serviceTypes;
        this.listener = listener;

        if (hasServiceFilters()) {
            filterServiceMap = new HashMap<>();
        }
    }

    public ListenerWithServiceFilters(@NonNull ProximityHealthCheckListener listener) {
        this(listener, null);
    }

    boolean hasServiceFilters() {
        return serviceTypes != null && serviceTypes.length != 0;
    }

    int[] getServiceTypes() {
        return serviceTypes;
    }

    ProximityHealthCheckListener getListener() {
        return listener;
    }

    /**
     * True when any updated type is also in the filter. For example, filter {3, 4} with update {4}
     * gives true, and update {1} gives false. Only called when filters exist.
     */
    boolean hasServicesToUpdate(int[] serviceTypes) {

        for (int serviceTypeToUpdate : serviceTypes) {
            for (int serviceTypeFromFilter : this.serviceTypes) {
                if (serviceTypeToUpdate == serviceTypeFromFilter) {
                    return true;
                }
            }
        }

        return false;
    }

    void notify(Map<Integer, ServiceStatus> serviceStatusMap, int... serviceTypes) {
        if (hasServiceFilters()) {
            if (hasServicesToUpdate(serviceTypes)) {
                for (int serviceTypeFromFilter : this.serviceTypes) {
                    ServiceStatus status = serviceStatusMap.get(serviceTypeFromFilter);
                    if (status != null) {
                        filterServiceMap.put(serviceTypeFromFilter, status);
                    }
                }

                if (filterServiceMap.size() != 0) {
                    listener.onProximityHealthCheckUpdate(new HealthStatus(filterServiceMap));
                }
            }
        } else if (serviceStatusMap.size() != 0) {
            // Passes the caller's map itself, so the HealthStatus sees its later changes.
            listener.onProximityHealthCheckUpdate(new HealthStatus(serviceStatusMap));
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListenerWithServiceFilters) {
            ListenerWithServiceFilters listenerWithServiceFilters = (ListenerWithServiceFilters) obj;
            return listenerWithServiceFilters.listener.equals(listener);
        }

        return false;
    }

}
