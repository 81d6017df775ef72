/*
 * Stores whether power saving is on, as a boolean, under the POWER_SAVER_STATUS subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataPowerSaverStatus extends HerowLogData {

    public static final String KEY_POWER_SAVER_STATUS = "power_saver_status";

    public HerowLogDataPowerSaverStatus(boolean powerSaverStatus){
        super();
        put("subtype", SUB_TYPE.POWER_SAVER_STATUS);
        put(KEY_POWER_SAVER_STATUS, powerSaverStatus);
    }
}
