/*
 * Logs location provider and permission status under the LOCATION_STATUS subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataLocationStatus extends HerowLogData {
    public static final String KEY_PROVIDER_NETWORK_ENABLED = "network_provider_status";
    public static final String KEY_PROVIDER_GPS_ENABLED = "gps_provider_status";
    public static final String KEY_COARSE_LOCATION_PERMISSION = "coarse_location_status";
    public static final String KEY_FINE_LOCATION_PERMISSION = "fine_location_status";

    /**
     * Writes only the subtype, so an entry built this way carries none of the four status keys.
     */
    public HerowLogDataLocationStatus() {
        super();
        put("subtype", SUB_TYPE.LOCATION_STATUS);
    }

    public HerowLogDataLocationStatus(boolean networkProviderStatus, boolean gpsProviderStatus, PermissionStatus coarseLocation, PermissionStatus fineLocation) {
        // Chains to the no-argument constructor first, so the subtype is written before the
        // network and GPS booleans and the two PermissionStatus values, which are stored as given.
        this();
        put(KEY_PROVIDER_NETWORK_ENABLED, networkProviderStatus);
        put(KEY_PROVIDER_GPS_ENABLED, gpsProviderStatus);
        put(KEY_COARSE_LOCATION_PERMISSION, coarseLocation);
        put(KEY_FINE_LOCATION_PERMISSION, fineLocation);
    }
}
