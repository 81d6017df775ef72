/*
 * Builds BLE log data under the BLE_STATUS subtype in two forms: a BLE status with its enable
 * status, or a pair of authorization booleans.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataBleStatus extends HerowLogData {

    /**
     * JUST_ENABLE and ALREADY are the two values written under ble_enable_status.
     */
    public enum BLE_ENABLE_STATUS {JUST_ENABLE, ALREADY}

    public static final String KEY_BLE_STATUS = "ble_status";
    public static final String KEY_BLE_ENABLE_STATUS = "ble_enable_status";
    public static final String KEY_BLE_ACCESS_AUTHORIZE = "ble_access_authorize";
    public static final String KEY_BLE_ACCESS_ASK = "ble_access_ask";


    public HerowLogDataBleStatus(BLE_STATUS bleStatus) {
        // When no enable status is given, it defaults to ALREADY.
        this(bleStatus, BLE_ENABLE_STATUS.ALREADY);
    }

    public HerowLogDataBleStatus(BLE_STATUS bleStatus, BLE_ENABLE_STATUS bleEnableStatus) {
        super();
        put("subtype", SUB_TYPE.BLE_STATUS);
        put(KEY_BLE_STATUS, bleStatus);
        put(KEY_BLE_ENABLE_STATUS, bleEnableStatus);
    }

    /**
     * This form writes only the authorization keys; ble_status and ble_enable_status are left out.
     */
    public HerowLogDataBleStatus(boolean askBleAuthorization, boolean bleAuthorized) {
        super();
        put("subtype", SUB_TYPE.BLE_STATUS);
        put(KEY_BLE_ACCESS_AUTHORIZE, bleAuthorized);
        put(KEY_BLE_ACCESS_ASK, askBleAuthorization);
    }
}
