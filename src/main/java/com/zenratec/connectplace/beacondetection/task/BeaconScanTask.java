/*
 * Drives beacon scanning as instructions executed by the background task manager. Static entry
 * points write an instruction int followed by a Region or null into a BinaryArray and queue a new
 * instance, immediately or after a delay. doTask reads that pair back, first handling the public
 * ranging messages, then internal ones such as scan, cancel, force-enable and app or screen state
 * changes. The scanners, active list, background flag and power profile are static and shared by
 * every instance, and are created on the first doTask. While ranging continues, SCAN starts a
 * scan, and a CANCEL_SCAN, when queued, stops it and plans the next SCAN after the between-scan
 * period.
 */
package com.zenratec.connectplace.beacondetection.task;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.beacondetection.BeaconActiveList;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.beacondetection.Region;
import com.zenratec.connectplace.beacondetection.scanner.BluetoothScanner;
import com.zenratec.connectplace.beacondetection.scanner.BluetoothScannerFactory;
import com.zenratec.connectplace.beacondetection.scanner.filter.BluetoothScanRegionFilterProvider;
import com.zenratec.connectplace.beacondetection.utils.BluetoothStateReceiver;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.battery.PowerProfile;
import com.zenratec.connectplace.common.utils.Logger;

public class BeaconScanTask implements BackgroundTask {
    static final String TAG = "BeaconScanTask";
    /**
     * Public instruction codes passed to applySettings; doTask handles them in its first switch,
     * before any internal code.
     */
    public static final int MSG_START_RANGING = 1;
    public static final int MSG_STOP_RANGING = 2;
    public static final int MSG_SET_SCAN_PERIODS = 3;

    /**
     * Internal instruction codes queued only by this class's static helpers; a code matching
     * neither switch reaches the RuntimeException.
     */
    private static final int SCAN = 1000;
    private static final int STOP_SCAN = 1001;
    private static final int FORCE_ENABLE = 1002;
    private static final int CANCEL_SCAN = 1003;
    private static final int BLUETOOTH_ENABLED = 1004;
    private static final int ON_BACKGROUND = 1005;
    private static final int ON_FOREGROUND = 1006;
    private static final int ON_SCREEN_ON = 1007;

    /**
     * Fixed task IDs. Every SCAN request is queued under SCAN_ID, so stopAndCancelScan can remove
     * a pending scan by that ID; STOP_ID is cancelled there as well.
     */
    private static final int SCAN_ID = 63146668;
    private static final int STOP_ID = 63146658;
    /**
     * Created lazily on the first call to scanAuthorizedOnlyWhenScreenOn that needs it, then
     * reused.
     */
    static PowerProfile powerProfile;
    /**
     * Static so that every queued instance drives the same scanners. Both are set in the first
     * doTask and may refer to the same object.
     */
    private static BluetoothScanner bluetoothScannerForeground = null;
    private static BluetoothScanner bluetoothScannerBackground = null;
    private static final Object LOCK = new Object();
    static BeaconActiveList beaconActiveList;
    /**
     * Starts true, so until an ON_FOREGROUND instruction runs, scans use the background scanner
     * and the battery check applies.
     */
    private static boolean onBackground = true;
    /**
     * Serialized with the task so a queued instance keeps its thread choice; only startScanIn
     * creates instances with true.
     */
    private boolean playInUIThread = false;

    public BeaconScanTask() {
    }

    private BeaconScanTask(boolean inUIThread) {
        playInUIThread = inUIThread;
    }

    /**
     * Notify the task that the application entered background.
     */
    public static void onBackground() {
        try {
            BinaryArray binaryArray = new BinaryArray();
            //write the instruction
            binaryArray.writeInt(ON_BACKGROUND);
            // A null region is still written so every payload has the int-then-binarizable layout
            // that doTask reads.
            binaryArray.writeBinarizable(null);
            //and enque the action
            BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray);
        } catch (BinaryException e) {
            Logger.e(TAG, "cancelScan: Failed to cancel startScanNow", e);
        }
    }

    /**
     * Notify the task that the screen is on.
     */
    public static void onScreenOn() {
        try {
            BinaryArray binaryArray = new BinaryArray();
            //write the instruction
            binaryArray.writeInt(ON_SCREEN_ON);
            binaryArray.writeBinarizable(null);
            //and enque the action
            BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray);
        } catch (BinaryException e) {
            Logger.e(TAG, "cancelScan: Failed to cancel startScanNow", e);
        }
    }

    /**
     * Notify the task that the application entered foreground.
     */
    public static void onForeground() {
        try {
            BinaryArray binaryArray = new BinaryArray();
            //write the instruction
            binaryArray.writeInt(ON_FOREGROUND);
            binaryArray.writeBinarizable(null);
            //and enque the action
            BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray);
        } catch (BinaryException e) {
            Logger.e(TAG, "cancelScan: Failed to cancel startScanNow", e);
        }
    }

    /**
     * Launch the scanning task.
     */
    public static void applySettings(int type, Region region) {
        Logger.v(TAG, "applySettings: type=" + type + " region=" + region);
        try {
            BinaryArray binaryArray = new BinaryArray();
            //write the instruction
            binaryArray.writeInt(type);
            // Written after the type; doTask casts whatever comes back to Region.
            binaryArray.writeBinarizable(region);
            //and enque the action
            BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray);
        } catch (BinaryException e) {
            Logger.e(TAG, "applySettings: Failed to apply settings: type=" + type + " region=" + region, e);
        }
    }

    /**
     * Plan the stop of the scanning.
     */
    public static void stopScan() {
        // LOCK is shared with cancelScan, cancelScanIn, startScanIn and the scanner access in
        // stopScanning, so these calls do not interleave.
        synchronized (LOCK) {
            Logger.v(new Throwable(), TAG, "stopScan");
            try {
                BinaryArray binaryArray = new BinaryArray();
                //write the instruction
                binaryArray.writeInt(STOP_SCAN);
                binaryArray.writeBinarizable(null);
                //and enque the action, delay the action by about 2 seconds
                BackgroundTaskManager.delayTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray, 2048);
            } catch (BinaryException e) {
                Logger.e(TAG, "cancelScan: Failed to cancel startScanNow", e);
            }
        }
    }

    /**
     * Cancel any current or scheduled scanning.
     */
    public static void cancelScan() {
        synchronized (LOCK) {
            Logger.v(TAG, "cancelScan");
            try {
                BinaryArray binaryArray = new BinaryArray();
                //write the instruction
                binaryArray.writeInt(CANCEL_SCAN);
                binaryArray.writeBinarizable(null);
                //and enque the action
                BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray);
            } catch (BinaryException e) {
                Logger.e(TAG, "cancelScan: Failed to cancel startScanNow", e);
            }
        }
    }

    /**
     * Notify the task that the bluetooth device is enabled.
     */
    public static void bluetoothEnabled() {
        try {
            BinaryArray binaryArray = new BinaryArray();
            //write the instruction
            binaryArray.writeInt(BLUETOOTH_ENABLED);
            binaryArray.writeBinarizable(null);
            //and enque the action
            BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanTask(false), binaryArray);
        } catch (BinaryException e) {
            Logger.e(TAG, "bluetoothEnabled: Failed to reactivate startScanNow", e);
        }
    }

    /**
     * Plan to stop a scanning in the given number of milliseconds.
     */
    private static void cancelScanIn(long delayMs) {
        synchronized (LOCK) {
            Logger.v(TAG, "beaconTask: cancelScanIn " + delayMs);
            try {
                BinaryArray binaryArray = new BinaryArray();
                //write the instruction
                binaryArray.writeInt(CANCEL_SCAN);
                binaryArray.writeBinarizable(null);
                //and enque the action
                BackgroundTaskManager.delayTask(STOP_SCAN, new BeaconScanTask(false), binaryArray, delayMs);
            } catch (BinaryException e) {
                Logger.e(TAG, "cancelScan: Failed to cancel startScanNow", e);
            }
        }
    }

    /**
     * Start a a scan NOW in the background thread
     */
    private static void startScanNow() {
        // 128 ms is also the floor startScanIn enforces, so "now" means the earliest slot it
        // allows.
        startScanIn(128);
    }

    /**
     * Plan a scan in the given number of milliseconds.
     */
    private static void startScanIn(long delayMs) {
        synchronized (LOCK) {
            try {
                // do this thing only if ranging is ongoing
                if ((beaconActiveList != null) && (beaconActiveList.isRanging())) {
                    BinaryArray binaryArray = new BinaryArray();
                    //write the instruction
                    binaryArray.writeInt(SCAN);
                    binaryArray.writeBinarizable(null);
                    //and enque the action
                    // Always wait a minimum of 128 ms
                    delayMs = Math.max(128, delayMs);
                    // Scan tasks run on the UI thread and reuse SCAN_ID.
                    BackgroundTaskManager.delayTask(SCAN_ID, new BeaconScanTask(true), binaryArray, delayMs);
                    Logger.v(TAG, "beaconTask: startScanIn " + delayMs);
                }
            } catch (BinaryException e) {
                Logger.e(TAG, "startScanNow: Failed to launch the startScanNow", e);
            }
        }
    }

    /**
     * Queues FORCE_ENABLE 1024 ms later, but only after a doTask has created the active list. That
     * instruction turns the adapter on and plans a scan 8096 ms after it.
     */
    public static void forceEnable() {
        Logger.d(TAG, "forceEnable: ");
        try {
            // do this thing only if the active list is initialized
            if (beaconActiveList != null) {
                BinaryArray binaryArray = new BinaryArray();
                //write the instruction
                binaryArray.writeInt(FORCE_ENABLE);
                binaryArray.writeBinarizable(null);
                //and enque the action
                BackgroundTaskManager.delayTask(30863, new BeaconScanTask(false), binaryArray, 1024);
            }
        } catch (BinaryException e) {
            Logger.e(TAG, "startScanNow: Failed to launch force enable", e);
        }
    }

    /**
     * Send the disable to the Bluetooth - notify beacons that the scanning is off
     */
    private void stopScanning() {
        // The active list is told first, then the scanner for the current mode is stopped. An
        // exception from the scanner is ignored, so the list is still marked as not scanning.
        beaconActiveList.onStopScanning();
        synchronized (LOCK) {
            try {
                if (onBackground) {
                    bluetoothScannerBackground.stopScan();
                } else {
                    bluetoothScannerForeground.stopScan();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Cancel ANY ongoing scanning and request to stop the scanning.
     */
    void stopAndCancelScan() {
        // Removes any queued SCAN_ID and STOP_ID tasks, stops the active list's tasks, then stops
        // the scanner. The mode handlers call it before flipping onBackground, so the scanner
        // stopped is the one for the mode being left.
        Logger.v(TAG, "stopAndCancelScan:");
        BackgroundTaskManager.cancelTask(SCAN_ID);
        BackgroundTaskManager.cancelTask(STOP_ID);
        beaconActiveList.stopAllTasks();
        stopScanning();
    }

    /**
     * Do a startScanNow, called from the background thread
     */
    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray, @NonNull BinaryArray result) throws Exception {
        // Registered on every run, before any payload check.
        BluetoothStateReceiver.register(context);
        // The first run builds the shared state: the list from the manager, one region filter, a
        // foreground scanner, and a separate background scanner only when intentAvailable is true;
        // otherwise the foreground scanner serves both modes.
        if (beaconActiveList == null) {
            beaconActiveList = BeaconDetectionManager.getInstance().getBeaconActiveList();
            BluetoothScanRegionFilterProvider regionFilterProvider = new BluetoothScanRegionFilterProvider(beaconActiveList);
            bluetoothScannerForeground = BluetoothScannerFactory.obtainBluetoothScanner(beaconActiveList, regionFilterProvider, false);
            if (BluetoothScannerFactory.intentAvailable()) {
                bluetoothScannerBackground = BluetoothScannerFactory.obtainBluetoothScanner(beaconActiveList, regionFilterProvider, true);
            } else {
                bluetoothScannerBackground = bluetoothScannerForeground;
            }
        }

        // Even with no payload, the initialisation above has already happened.
        if (binaryArray == null) {
            Logger.d(TAG, "doTask: No parameters, nothing to do");
            return;
        }

        // Read in the order the helpers write: the int first, then the binarizable.
        int type = binaryArray.readInt();
        Region region = (Region) binaryArray.readBinarizable();
        Logger.d(TAG, "doTask: type=" + type);
        Logger.d(TAG, "doTask: between=" + beaconActiveList.betweenScanPeriod() + " | period=" + beaconActiveList.scanPeriod());
        switch (type) {
            // Starting ranging registers the region and immediately tries to begin a scan.
            // Stopping only removes the region; scanning stops feeding itself once startScanIn
            // finds no ranging.
            case BeaconScanTask.MSG_START_RANGING:
                Logger.d(TAG, "doTask: start ranging: " + region);
                beaconActiveList.startRange(region);
                startScanIfFittingConditions(context);
                return;
            case BeaconScanTask.MSG_STOP_RANGING:
                Logger.d(TAG, "doTask: stop ranging: " + region);
                beaconActiveList.stopRange(region);
                return;
            case BeaconScanTask.MSG_SET_SCAN_PERIODS:
                Logger.d(TAG, "doTask: Scan periods changed - ignore");
                return;
            default:
                break;
        }

        // Internal instructions; whether a case ends in break or return, nothing follows the
        // switch, so both end the method.
        switch (type) {
            case BLUETOOTH_ENABLED: {
                Logger.d(TAG, "doTask: Bluetooth enabled");
                // nothing to do, just to notify that the bluetooth is enabled !
            }
            break;
            case SCAN: {
                Logger.d(TAG, "doTask: Scan ");
                if (fitConditionsToScan()) {
                    // this version of Android is particuliar. Do a very short scan and let other
                    // action to be made in parallel.
                    doScan(context, Build.VERSION.SDK_INT > 18 ? false : true);

                }
            }
            return;
            case FORCE_ENABLE:
                Logger.d(TAG, "doTask: Force enable");
                // getDefaultAdapter returns null on a device without Bluetooth, and then nothing
                // is scheduled.
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter != null) {
                    btAdapter.enable();
                    startScanIn(8096);
                }
                return;
            case STOP_SCAN:
                Logger.d(TAG, "doTask: Stop startScanNow");
                // Clears all regions of the active list; the scanner itself is not stopped here.
                beaconActiveList.clearAllRegions();
                break;
            case CANCEL_SCAN:
                Logger.d(TAG, "doTask: cancel startScanNow");
                stopScanning();
                Logger.d(TAG, "doTask: Plan to stop the job");
                // Plans the next scan after betweenScanPeriod unless the device is limited to
                // screen-on scanning. In that case the cycle stays stopped until ON_SCREEN_ON or a
                // mode change restarts it.
                if (!scanAuthorizedOnlyWhenScreenOn(context)) {
                    startScanIn(beaconActiveList.betweenScanPeriod());
                }
                return;
            case ON_FOREGROUND:
                // Stops first so stopScanning still sees the old mode, then switches mode and
                // retries a scan with the matching scanner.
                stopAndCancelScan();
                onBackground = false;
                beaconActiveList.onAppInForeground();
                startScanIfFittingConditions(context);
                break;
            case ON_BACKGROUND:
                stopAndCancelScan();
                onBackground = true;
                beaconActiveList.onAppInBackground();
                startScanIfFittingConditions(context);
                break;
            case ON_SCREEN_ON: {
                // Expired beacons are notified on every screen-on, even when no scan is started.
                beaconActiveList.notifyIfSomeExpired();
                // Restarts at once only on SDK 18 and below or in screen-on-only mode, and only
                // while ranging with no scan running.
                if (scanOnScreenOn(context) && fitConditionsToScan()) {
                    stopAndCancelScan();
                    startScanNow();
                }

            }
            break;
            default:
                throw new RuntimeException("Should never goes here! type=" + type);
        }
    }

    /**
     * Indicates if ranging is ongoing and no scan is currently running.
     *
     * @return Boolean
     */
    public boolean fitConditionsToScan() {
        // For example, while ranging with a scan already running this returns false, so no second
        // scan is queued.
        return (beaconActiveList.isRanging() && !beaconActiveList.isScanning());
    }

    /**
     * Indicates if the device allows to check scanning when screen is on.
     *
     * @return Boolean
     */
    public boolean scanOnScreenOn(Context context) {
        return ((Build.VERSION.SDK_INT <= 18) || scanAuthorizedOnlyWhenScreenOn(context));
    }

    /**
     * Indicates if the current device does not allow scan when the screen is off, based on the
     * bluetooth power consumption while in background.
     *
     * @return Boolean
     */
    public boolean scanAuthorizedOnlyWhenScreenOn(Context context) {
        // Applies only in background on API 26 and above, where the power profile's average for
        // bluetooth.controller.rx decides. A value of 12 restricts scanning to screen-on; 8 does
        // not. In foreground or on older APIs the result is always false.
        if (onBackground && (Build.VERSION.SDK_INT >= 26)) {
            if (powerProfile==null) {
                powerProfile = new PowerProfile(context);
            }
            return (powerProfile.getAveragePower("bluetooth.controller.rx") > 10);
        }
        return false;
    }

    /**
     * Do a scan if the conditions are correct.
     */
    public void startScanIfFittingConditions(Context context) {
        if (fitConditionsToScan()) {
            if (scanAuthorizedOnlyWhenScreenOn(context)) {
                Logger.d(TAG, "doScan: is catched because this device consummed to much battery - the scan is only autorized when screen is on");
            } else {
                Logger.d(TAG, "doScan: is launched");
                startScanNow();
            }
        }
    }

    /**
     * Do the scan and, if requested, plan its cancellation.
     */
    public void doScan(Context context, boolean planStop) {
        // Marked as scanning before the start; if starting throws, onStopScanning undoes the mark
        // so fitConditionsToScan can allow a later scan.
        beaconActiveList.onStartScanning();
        try {
            if (onBackground) {
                bluetoothScannerBackground.startScan(context, onBackground);
            } else {
                bluetoothScannerForeground.startScan(context, onBackground);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "doScan: Failed to start the scan", ex);
            beaconActiveList.onStopScanning();
        }

        if (planStop) {
            Logger.d(TAG, "doTask: Plan to stop the job");
            // The stop lands 8 ms after the scan period; a scanPeriod of 1100 queues CANCEL_SCAN
            // 1108 ms later.
            cancelScanIn(beaconActiveList.scanPeriod() + 8L);
        }
    }


    @Override
    public void canceled() {
        // nothing to do
    }

    @Override
    public void onResult(@NonNull Context context, @NonNull BinaryArray binaryArray) {
        // nothing to do
    }

    @Override
    public void onError(@NonNull Context context, @NonNull Exception ex) {
        Logger.e(TAG, "onError: Issue in task execution", ex);
        // A failed run always tears scanning down, cancelling queued scan tasks and stopping the
        // current scanner.
        stopAndCancelScan();
    }

    @Override
    public boolean playInUIThread() {
        return playInUIThread;
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // The payload holds only the thread flag, read here in the same single-boolean form
        // serialize writes.
        playInUIThread = binaryArray.readBoolean();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeBoolean(playInUIThread);
    }
}
