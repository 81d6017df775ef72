/*
 * An app_mobile analytics log recording whether power saver mode is enabled.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;

public class HerowLogPowerSaverStatus extends HerowLog {

    public HerowLogPowerSaverStatus(boolean enabled) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataPowerSaverStatus(enabled));
    }
}
