/*
 * Decides whether beacon detection may run. It combines three health checks (Bluetooth off,
 * location permission denied, location off) with a scan-enable flag chosen for the app's current
 * background or foreground state. start() records in persistent storage that it has been called,
 * then runs the test. After that, parameter updates and app-state changes re-run the same test,
 * but only once that stored flag is set, so nothing is evaluated before the first start(). The
 * outcome is kept in isStarted, which is exposed only for tests.
 */
package com.zenratec.connectplace.beacondetection.start;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.beacondetection.BeaconManager;
import com.zenratec.connectplace.beacondetection.parameterupdater.RangingManagerBgFgParameter;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.managers.BluetoothHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.start.DetectionConnector;

public class BeaconHealthTester implements DetectionConnector, AppStateListener, ParameterUpdater<RangingManagerBgFgParameter> {

    private static final String TAG = "BeaconHealthTester";
    /**
     * Storage key under which the start-has-been-called flag outlives this instance; the
     * constructor reads it back.
     */
    private static final String START_ONCE = "com.connectplace.beacon.startHasBeenCalledOnce";

    private final Context applicationContext;
    private final DataHolder dataHolder;
    private final BeaconManager beaconManager;
    private final BluetoothHealthCheckManager bluetoothErrorManager;
    private final LocationPermissionHealthCheckManager locationPermissionManager;
    private final LocationHealthCheckManager locationErrorManager;

    /**
     * Result of the most recent health test; stays false until a test passes with scanning
     * allowed.
     */
    private boolean isStarted;
    private boolean startHasBeenCalledOnce;

    private RangingManagerBgFgParameter parameter;

    /**
     * Defaults to false, so before any app-state callback canScan() reads the foreground flag.
     */
    private boolean isInBackground;

    public BeaconHealthTester(Context context, DataHolder dataHolder, BeaconManager beaconManager,
                              BluetoothHealthCheckManager bluetoothErrorManager,
                              LocationPermissionHealthCheckManager locationPermissionManager,
                              LocationHealthCheckManager locationErrorManager) {
        applicationContext = context.getApplicationContext();
        this.dataHolder = dataHolder;
        this.beaconManager = beaconManager;
        this.bluetoothErrorManager = bluetoothErrorManager;
        this.locationPermissionManager = locationPermissionManager;
        this.locationErrorManager = locationErrorManager;
        isStarted = false;
        // Starting parameter built with two false flags; canScan() returns whatever it reports
        // until updateParameters replaces it.
        parameter = new RangingManagerBgFgParameter(context, false, false);
        // Restores the flag written by start(). A new instance created after an earlier start()
        // therefore re-tests on its first callback without start() being called again.
        startHasBeenCalledOnce = dataHolder.getBoolean(START_ONCE);
    }

    @Override
    public boolean start() {
        // Set and persisted before the test runs, so even a start() whose test fails enables
        // re-tests from later callbacks.
        startHasBeenCalledOnce = true;
        dataHolder.putBoolean(START_ONCE, true);
        dataHolder.apply();

        return testIfBeaconDetectionCanStart(canScan());
    }

    /**
     * Picks the flag matching the current app state. For example, in background with background
     * scanning disabled it returns false even when foreground scanning is enabled.
     */
    boolean canScan() {
        if (isInBackground) {
            return parameter.isScanInBackgroundEnabled();
        } else {
            return parameter.isScanInForegroundEnabled();
        }
    }

    /**
     * The three checks short-circuit in order, and any failure forces both isStarted and the
     * result to false whatever canStart is. Only when all pass does canStart flow through; with
     * everything healthy and canStart false, the result is still false.
     */
    boolean testIfBeaconDetectionCanStart(boolean canStart) {
        Logger.d(TAG, "test if beacon detection can start");

        if (bluetoothErrorManager.isDisabled()) {
            isStarted = false;
            return false;
        }
        if (locationPermissionManager.isDenied()) {
            isStarted = false;
            return false;
        }
        if (locationErrorManager.isDisabled()) {
            isStarted = false;
            return false;
        }

        isStarted = canStart;
        return canStart;
    }

    /**
     * Shared by all three callbacks; the test's return value is dropped here and only isStarted
     * keeps it.
     */
    void testIfBeaconDetectionCanStartIfStartOnce() {
        Logger.d(TAG, "update bind if start once");
        // only re-test once start has been called at least once
        if (startHasBeenCalledOnce) {
            testIfBeaconDetectionCanStart(canScan());
        }
    }

    @Override
    public void updateParameters(@NonNull RangingManagerBgFgParameter parameter) {
        Logger.d(TAG, "update parameters");
        // Stored before re-testing so canScan() reads the new flags.
        this.parameter = parameter;
        testIfBeaconDetectionCanStartIfStartOnce();
    }

    @Override
    public void onAppInForeground() {
        // Flipped before re-testing so the test uses the flag for the state just entered.
        isInBackground = false;
        testIfBeaconDetectionCanStartIfStartOnce();
    }

    @Override
    public void onAppInBackground() {
        isInBackground = true;
        testIfBeaconDetectionCanStartIfStartOnce();
    }

    @VisibleForTesting
    boolean isStarted() {
        return isStarted;
    }
}
