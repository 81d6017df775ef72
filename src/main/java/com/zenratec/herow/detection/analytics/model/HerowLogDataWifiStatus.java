/*
 * Stores whether Wi-Fi is on, as a boolean under wifiStatus, with the WIFI_STATUS subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataWifiStatus extends HerowLogData {

    public static final String KEY_ARE_WIFI_ENABLED = "wifiStatus";

    public HerowLogDataWifiStatus(boolean wifiStatus) {
        super();
        put("subtype", SUB_TYPE.WIFI_STATUS);
        put(KEY_ARE_WIFI_ENABLED, wifiStatus);
    }
}
