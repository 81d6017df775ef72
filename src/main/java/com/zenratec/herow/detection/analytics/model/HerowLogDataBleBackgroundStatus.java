/*
 * Logs background BLE authorization as two booleans: whether it was asked for and whether it was
 * granted.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataBleBackgroundStatus extends HerowLogData {

    public static final String KEY_BLE_BACKGROUND_ACCESS_ASK = "ble_background_access_ask";
    public static final String KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE = "ble_background_access_authorize";

    public HerowLogDataBleBackgroundStatus(boolean askBackgroundBleAuthorization, boolean backgroundBleAuthorized) {
        super();
        // Uses the same BLE_STATUS subtype as HerowLogDataBleStatus; only the
        // ble_background_access keys tell the two kinds of entry apart.
        put("subtype", SUB_TYPE.BLE_STATUS);
        put(KEY_BLE_BACKGROUND_ACCESS_ASK, askBackgroundBleAuthorization);
        put(KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE, backgroundBleAuthorized);
    }

}
