/*
 * Builds a beacon detection manager from the initializer's context, data holder and permission
 * checker, with the Bluetooth singleton and an Apple beacon parser, then forwards parameter
 * updates, screen-on events and resets to it. The inner manager is exposed so the place detection
 * layer can register it as one of its detection sources.
 */
package com.zenratec.herow.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.screen.ScreenStateListener;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.detection.parser.AppleBeaconParser;

public class HerowBeaconManager implements ParameterUpdater<BeaconDetectionParameter>, Reset, ScreenStateListener {

    private static final String TAG = HerowBeaconManager.class.getSimpleName();

    @NonNull
    private final BeaconDetectionManager beaconDetectionManager;

    public HerowBeaconManager(@NonNull HerowInitializer herowInitializer) {
        beaconDetectionManager = new BeaconDetectionManager.Builder()
                .setContext(herowInitializer.getApplicationContext())
                .setDataHolder(herowInitializer.getDataHolder())
                .setBeaconParser(new AppleBeaconParser())
                .setBluetoothManager(BluetoothManager.getInstance())
                .setPermissionChecker(herowInitializer.getPermissionChecker())
                .build();

        // Attached after build(); this is the same health-check instance the initializer hands to
        // the content and places providers in the detection manager.
        beaconDetectionManager.setProximityHealthCheckManager(herowInitializer.getProximityHealthCheckManager());
    }

    @NonNull
    public BeaconDetectionManager getBeaconDetectionManager() {
        return beaconDetectionManager;
    }



    @Override
    public void updateParameters(@NonNull BeaconDetectionParameter beaconParameters) {
        // A null parameter set is dropped, and the beacon settings applied earlier stay in force.
        if (beaconParameters != null) {
            beaconDetectionManager.updateParameters(beaconParameters);
        }
    }

    @Override
    public void onScreenOn() {
        beaconDetectionManager.onScreenOn();
    }

    @Override
    public void reset() {
        beaconDetectionManager.reset();
    }
}
