package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

/**
 * Mobile-app log of Bluetooth state; each constructor fills HerowLogDataBleStatus with a different
 * set of keys.
 */
public class HerowLogBleStatus extends HerowLog {

    /**
     * Ble status
     *
     * @param bleStatus - {@link BLE_STATUS}
     */
    public HerowLogBleStatus(BLE_STATUS bleStatus) {
        // The data class records the enable status as ALREADY here.
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBleStatus(bleStatus);
        setLogData(data);
    }

    /**
     * Ble status & enable status
     *
     * @param bleStatus       - {@link BLE_STATUS}
     * @param bleEnableStatus - {@link HerowLogDataBleStatus.BLE_ENABLE_STATUS}
     */
    public HerowLogBleStatus(BLE_STATUS bleStatus, HerowLogDataBleStatus.BLE_ENABLE_STATUS bleEnableStatus) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBleStatus(bleStatus, bleEnableStatus);
        setLogData(data);
    }

    /**
     * Ble status
     *
     * @param askBleAuthorization boolean
     * @param bleAuthorized       boolean
     */
    public HerowLogBleStatus(boolean askBleAuthorization, boolean bleAuthorized) {
        // Logs the permission flags only, with no BLE_STATUS value.
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBleStatus(askBleAuthorization, bleAuthorized);
        setLogData(data);
    }
}
