/*
 * Bundles the Bluetooth activation settings, the beacon detection parameters and the
 * enter-notification updater into the single object that BeaconSdkUpdater builds and passes to
 * HerowDetectionManager.updateParameters. The values are set only in the constructor and read back
 * through getters.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothParameters;

public class AdtagPlaceManagerParameter {
    private BluetoothParameters bluetoothParameters;
    private BeaconDetectionParameter beaconDetectionParameter;
    private EnterGlobalNotificationManagerUpdater enterGlobalNotificationManagerUpdater;

    /**
     * Arguments are stored as given, with no null checks, so a null here is returned unchanged by
     * the matching getter.
     */
    public AdtagPlaceManagerParameter(BluetoothParameters bluetoothParameters, BeaconDetectionParameter beaconDetectionParameter, EnterGlobalNotificationManagerUpdater enterGlobalNotificationManagerUpdater) {
        this.bluetoothParameters = bluetoothParameters;
        this.beaconDetectionParameter = beaconDetectionParameter;
        this.enterGlobalNotificationManagerUpdater = enterGlobalNotificationManagerUpdater;
    }

    public BluetoothParameters getBluetoothParameters() {
        return bluetoothParameters;
    }

    public BeaconDetectionParameter getBeaconDetectionParameter() {
        return beaconDetectionParameter;
    }

    public EnterGlobalNotificationManagerUpdater getEnterGlobalNotificationManagerUpdater() {
        return enterGlobalNotificationManagerUpdater;
    }
}
