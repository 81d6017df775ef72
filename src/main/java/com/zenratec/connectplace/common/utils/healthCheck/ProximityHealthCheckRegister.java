package com.zenratec.connectplace.common.utils.healthCheck;

import androidx.annotation.NonNull;

/**
 * The proximity health check register. Registers the listeners notified of the health of the selected service types.
 */

public interface ProximityHealthCheckRegister {

    /**
     * With no service types the listener is notified of every service; it is called at once with
     * the current state.
     */
    void registerProximityHealthCheckListener(@NonNull ProximityHealthCheckListener healthCheckListener, int ... serviceType);

    /**
     * Matches by listener equality, whatever filters were used when registering.
     */
    void unregisterProximityHealthCheckListener(@NonNull ProximityHealthCheckListener healthCheckListener);

}
