/*
 * Lets a checker receive the ProximityHealthCheckManager it reports to.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

public interface ProximityHealthCheckManagerRegister {

    void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager);
}
