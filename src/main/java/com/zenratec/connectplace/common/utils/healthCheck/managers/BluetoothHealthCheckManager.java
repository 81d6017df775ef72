/*
 * Checks whether Bluetooth can be used and reports the result to the health-check manager under
 * service type 3. Codes 31 (disabled) and 32 (not supported) are added to or cleared from that
 * service each time isDisabled runs. The manager is attached later through
 * setProximityHealthCheckManager, which also registers service 3. Until a manager is attached,
 * isDisabled still answers but reports nothing.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/**
 * This class just inform if the bluetooth is (or not) disabled, than it's very needed to start the beacon detection.
 */

public class BluetoothHealthCheckManager implements ProximityHealthCheckManagerRegister {
    private static final String TAG = "BluetoothHealthCheckManager";

    static final int SERVICE_TYPE = 3;

    /**
     * The Bluetooth is disable on the phone.
     */
    static final int STATUS_BLE_DISABLE = SERVICE_TYPE * 10 + 1;

    /**
     * BLE is not supported by the phone.
     */
    static final int STATUS_BLE_NOT_SUPPORTED = SERVICE_TYPE * 10 + 2;

    private ProximityHealthCheckManager proximityHealthCheckManager;


    private BluetoothManager bluetoothManager;


    public BluetoothHealthCheckManager(BluetoothManager bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
    }

    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityErrorGroup() {
        return proximityHealthCheckManager;
    }


    /**
     * @param proximityHealthCheckManager , register the error group manager.
     */
    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;

        if (proximityHealthCheckManager != null) {
            // Registers service 3 at once, so it is in the manager's map before the first check.
            proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }

    public boolean isDisabled() {
        // The result comes from BluetoothManager, and ENABLED is the only value treated as usable.
        BLE_STATUS bleStatus = bluetoothManager.testIfItsNecessaryToActiveBluetooth();
        Logger.d(TAG, "bleStatus %s", bleStatus);
        if (bleStatus == BLE_STATUS.ENABLED) {
            if (proximityHealthCheckManager != null) {
                // An enabled radio clears both codes, and the manager notifies only if service 3
                // was down.
                proximityHealthCheckManager.onProximityServiceUp(STATUS_BLE_NOT_SUPPORTED, STATUS_BLE_DISABLE);
            }
            return false;
        } else {
            Logger.d(TAG, "bluetooth is not enabled - beacon service detection won't start ");
            if (proximityHealthCheckManager != null) {
                // Any value other than these two still returns true but reports no code.
                if (bleStatus == BLE_STATUS.NOT_SUPPORTED) {
                    proximityHealthCheckManager.onProximityServiceDown(STATUS_BLE_NOT_SUPPORTED, "The phone does not supported ble. So it can detect beacons");
                } else if (bleStatus == BLE_STATUS.DISABLED) {
                    proximityHealthCheckManager.onProximityServiceDown(STATUS_BLE_DISABLE, "The bluetooth is not activated and the configuration does not authorise the SDK to activate the bluetooth");
                }
            }

            return true;
        }
    }


}
