/*
 * An app_mobile analytics log recording whether wifi is enabled.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;

public class HerowLogWifiStatus extends HerowLog {

    public HerowLogWifiStatus(boolean enabled) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataWifiStatus(enabled));
    }
}
