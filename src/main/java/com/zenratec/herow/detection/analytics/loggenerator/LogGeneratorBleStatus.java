/*
 * Forwards every Bluetooth status change it receives to the analytics manager as a BLE status log,
 * without filtering repeats.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.connectplace.common.utils.bluetooth.BleStatusListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogBleStatus;

public class LogGeneratorBleStatus implements BleStatusListener {

    private final AnalyticsManager analyticsManager;

    public LogGeneratorBleStatus(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onBleStatusUpdate(BLE_STATUS ble_status) {
        // Each callback produces one log, so a status reported several times is logged that many
        // times.
        analyticsManager.sendLog(new HerowLogBleStatus(ble_status));
    }
}
