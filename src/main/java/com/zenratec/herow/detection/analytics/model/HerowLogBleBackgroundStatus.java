/*
 * Builds an app_mobile HerowLog that carries a HerowLogDataBleBackgroundStatus, recording whether
 * background BLE authorization was requested and whether it was granted.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogBleBackgroundStatus extends HerowLog {

    /**
     * Ble Background status
     *
     * @param askBackgroundBleAuthorization boolean
     * @param backgroundBleAuthorized       boolean
     */
    public HerowLogBleBackgroundStatus(boolean askBackgroundBleAuthorization, boolean backgroundBleAuthorized) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBleBackgroundStatus(askBackgroundBleAuthorization, backgroundBleAuthorized);
        setLogData(data);
    }

}
