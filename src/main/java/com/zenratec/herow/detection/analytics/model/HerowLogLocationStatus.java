/*
 * An app_mobile analytics log recording whether location and background location are enabled,
 * along with the permission status of each.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.herow.analytics.model.HerowLog;

public class HerowLogLocationStatus extends HerowLog {

    public HerowLogLocationStatus(boolean locationEnabled, boolean backgroundLocationEnabled, PermissionStatus locationPermission, PermissionStatus backgroundLocationPermission) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataLocationStatus(locationEnabled, backgroundLocationEnabled, locationPermission, backgroundLocationPermission));
    }
}
