/*
 * Keeps one ServiceStatus per service type and notifies registered listeners whenever a status
 * code is added to or removed from a service. A status code maps to its service type by integer
 * division by ten, so codes 41, 43 and 47 all land in service 4. Looking up a code also registers
 * its service if it is absent. Registration, unregistration and both update paths run under the
 * manager's lock, and listener callbacks run on the calling thread while that lock is held.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProximityHealthCheckManager implements ProximityHealthCheckRegister {
    private static final String TAG = "ProximityHealthCheckManager";

    /**
     * A copy-on-write set, so iterating during notification sees a stable snapshot. It matches
     * wrappers through their equals, which compares only the listener.
     */
    private final Set<ListenerWithServiceFilters> healthCheckListeners = new CopyOnWriteArraySet<>();
    private final Map<Integer, ServiceStatus> serviceStatusMap = new HashMap<>();

    @VisibleForTesting
    protected Map<Integer, ServiceStatus> getServiceStatusMap() {
        return serviceStatusMap;
    }

    @VisibleForTesting
    protected Set<ListenerWithServiceFilters> getHealthCheckListeners() {
        return healthCheckListeners;
    }

    @Override
    public synchronized void registerProximityHealthCheckListener(@NonNull ProximityHealthCheckListener healthCheckListener, int... serviceTypes) {
        Logger.d(TAG, "registerProximityHealthCheckListener %d", serviceStatusMap.size());
        ListenerWithServiceFilters listenerWithServiceFilters = new ListenerWithServiceFilters(healthCheckListener, serviceTypes);
        // The new listener gets an initial snapshot before it is added. If the same listener is
        // already registered, the set keeps the earlier wrapper and its filters, but this call
        // still sends the snapshot.
        listenerWithServiceFilters.notify(serviceStatusMap, serviceTypes);
        healthCheckListeners.add(listenerWithServiceFilters);
    }

    @Override
    public synchronized void unregisterProximityHealthCheckListener(@NonNull ProximityHealthCheckListener healthCheckListener) {
        healthCheckListeners.remove(new ListenerWithServiceFilters(healthCheckListener));
    }

    public synchronized ServiceStatus registerService(int serviceType) {
        ServiceStatus serviceStatus = serviceStatusMap.get(serviceType);

        if (serviceStatus == null) {
            serviceStatus = new ServiceStatus(serviceType);
            serviceStatusMap.put(serviceType, serviceStatus);
        }

        return serviceStatus;
    }

    int getServiceTypeFromErrorCode(int statusCode) {
        // Integer division: 31 gives 3 and 47 gives 4, while codes 0 to 9 give 0.
        return statusCode / 10;
    }

    ServiceStatus selectServiceStatus(int statusError) {
        int serviceType = getServiceTypeFromErrorCode(statusError);
        return registerService(serviceType);
    }

    void notifyListeners(int... serviceTypes) {
        for (ListenerWithServiceFilters listenerWithServiceFilters : healthCheckListeners) {
            listenerWithServiceFilters.notify(serviceStatusMap, serviceTypes);
        }
    }

    public synchronized void onProximityServiceDown(int statusCode, @NonNull String error) {
        Status status = new Status(statusCode, error);

        ServiceStatus serviceStatus = selectServiceStatus(statusCode);
        if (serviceStatus == null) {
            Logger.e(TAG, "we don't find any service associated to this status %d", statusCode);
            return;
        }
        // Listeners are notified even when the code was already present and nothing changed.
        serviceStatus.addStatus(status);

        Logger.d(TAG, "onProximityServiceDown - error %s", error);
        notifyListeners(serviceStatus.getType());
    }

    public void onProximityServiceUp(int ... statusCodes) {
        synchronized (this) {
            // Nothing has been registered, so no service can be down.
            if (serviceStatusMap.size() == 0) {
                return;
            }

            List<Integer> serviceTypeToNotify = new ArrayList<>();

            for (int statusCode : statusCodes) {
                Logger.d(TAG, "onProximityServiceUp - type %s", statusCode);
                ServiceStatus serviceStatus = selectServiceStatus(statusCode);
                // Only a service that is down can lose a code, and its type is notified even if it
                // stays down. For example, if service 4 holds 41 and 47, up(47) removes 47 and
                // notifies type 4 while 41 keeps it down.
                if (serviceStatus.isDown()) {
                    serviceStatus.removeStatus(statusCode);
                    if (!serviceTypeToNotify.contains(serviceStatus.getType())) {
                        serviceTypeToNotify.add(serviceStatus.getType());
                    }
                }
            }

            if (serviceTypeToNotify.size() != 0) {

                int[] serviceTypeToSend = new int[serviceTypeToNotify.size()];
                for (int i = 0; i < serviceTypeToNotify.size(); i++) {
                    serviceTypeToSend[i] = serviceTypeToNotify.get(i);
                }

                notifyListeners(serviceTypeToSend);
            }

        }
    }

    public boolean isServiceRegistered(int serviceType) {
        return serviceStatusMap.containsKey(serviceType);
    }
}
