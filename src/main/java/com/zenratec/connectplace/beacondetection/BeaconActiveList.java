/*
 * Collects Bluetooth scan results, turns them into beacons and keeps a timed list of the beacons
 * that match at least one ranged region, reporting that list to range notifiers and to foreground
 * or background proximity listeners. Scanner callbacks queue raw results, one TreatScanResultTask
 * drains the queue through parseScanResults, and addBeacon updates or creates RangedBeacon entries
 * and drops expired ones. Changes to the list lead either to an immediate report or to a
 * CheckAliveTimeOutTask timed to the next expiry. Regions, listeners and the scan-stop time share
 * one static LOCK, while the beacon list and the result queue each use their own monitor.
 */
package com.zenratec.connectplace.beacondetection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResult;
import com.zenratec.connectplace.beacondetection.scanner.result.BluetoothScanResultListener;
import com.zenratec.connectplace.beacondetection.task.BeaconScanReportTask;
import com.zenratec.connectplace.beacondetection.task.CheckAliveTimeOutTask;
import com.zenratec.connectplace.beacondetection.task.TreatScanResultTask;
import com.zenratec.connectplace.beacondetection.utils.ScanFilterUtils;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeaconActiveList
        implements AppStateListener, BluetoothScanResultListener, BeaconLifeManager, PlaceInProximityDetectorInBackground, PlaceInProximityDetectorInForeground {
    private static final String TAG = "BeaconActiveList";

    /**
     * Static, so every instance shares this one monitor for regions, notifiers, proximity
     * listeners and stopScanningAt.
     */
    private static final Object LOCK = new Object();
    /**
     * Static and mutable through the setter, so a change applies to every instance; each beacon
     * update passes the current value to RangedBeacon.updateBeacon.
     */
    private static long MINIMUM_ALIVE_BEACON_TIME = 18432L;

    /**
     * The three IDs name tasks in BackgroundTaskManager so they can be checked with taskDefined
     * and cancelled later.
     */
    public static final int SCAN_RESULT_TASK_ID = 58998888;
    public static final int BEACON_SCAN_REPORT_ID = 564783908;
    public static final int CHECK_ALIVE_TIME_OUT_TASK_ID = 636841173;

    private static final long RANGING_REPORT_TIME = 1024L;

    /**
     * Lower bound applied by scanPeriod to both the foreground and background scan periods.
     */
    private static final long MINIMUM_SCAN_PERIOD = 1024L;

    private static final long MINIMUM_BETWEEN_TIME = 606L;

    public static long getMinimumAliveBeaconTime() {
        return MINIMUM_ALIVE_BEACON_TIME;
    }

    public static void setMinimumAliveBeaconTime(long minimumAliveBeaconTime) {
        BeaconActiveList.MINIMUM_ALIVE_BEACON_TIME = minimumAliveBeaconTime;
    }


    /**
     * Set by onStopScanning and read by getStopScanningInterval; it stays 0 until the first stop.
     */
    private long stopScanningAt;
    /**
     * Starts from the manager's background mode and is then updated only by
     * foregroundBackgroundChange.
     */
    private boolean onBackground;

    @NonNull
    private final List<RangedBeacon> beacons;
    @NonNull
    private final List<RangeNotifier> rangeNotifiers;
    @NonNull
    private final List<PlaceInProximityInForeground> inProximityInForegrounds;
    @NonNull
    private final List<PlaceInProximityInBackground> inProximityInBackgrounds;
    @NonNull
    private final BeaconDetectionManager beaconDetectionManager;
    @NonNull
    private final List<Region> regions;
    @NonNull
    private final List<BluetoothScanResult> scanResultsToTreat;
    @NonNull
    private final AtomicBoolean isScanning;

    public BeaconActiveList(@NonNull BeaconDetectionManager beaconDetectionManager) {
        this.beaconDetectionManager = beaconDetectionManager;
        this.onBackground = this.beaconDetectionManager.getBackgroundMode();
        this.beacons = new ArrayList<>();
        this.rangeNotifiers = new ArrayList<>();
        this.inProximityInForegrounds = new ArrayList<>();
        this.inProximityInBackgrounds = new ArrayList<>();
        this.regions = new ArrayList<>();
        this.scanResultsToTreat = new ArrayList<>();
        this.isScanning = new AtomicBoolean();
    }

    public void onStartScanning() {
        this.isScanning.set(true);
        // Extends every tracked beacon's life by the length of the pause, so beacons are not
        // treated as expired just because no scan ran. Before any stop the interval covers all
        // elapsed realtime since boot.
        this.addTimeToBeaconsLife(getStopScanningInterval());

        // Starts a fresh expiry timer that reflects the extended lives.
        nextCheckAlive(false);
    }

    public void onStopScanning() {
        this.isScanning.set(false);

        synchronized (LOCK) {
            stopScanningAt = SystemClock.elapsedRealtime();
        }
    }

    public boolean isScanning() {
        return isScanning.get();
    }

    public long getStopScanningInterval() {
        synchronized (LOCK) {
            // Example: stopped at 10 000 ms and asked at 12 500 ms gives 2 500 ms.
            return SystemClock.elapsedRealtime() - this.stopScanningAt;
        }
    }


    private void manageReport() {
        synchronized (LOCK) {
            //report every 1.024s while ranging in foreground
            if (regions.isEmpty() || onBackground) {
                BackgroundTaskManager.cancelTask(BEACON_SCAN_REPORT_ID);
            } else {
                // Guards against stacking a second repeating task when regions are added one after
                // another.
                if (!BackgroundTaskManager.taskDefined(BEACON_SCAN_REPORT_ID)) {
                    BackgroundTaskManager.repeatTask(BEACON_SCAN_REPORT_ID, new BeaconScanReportTask(), RANGING_REPORT_TIME);
                }
            }
        }
    }

    public void reportBeaconListChange() {
        // A report is due now, so any pending expiry check would be redundant.
        BackgroundTaskManager.cancelTask(CHECK_ALIVE_TIME_OUT_TASK_ID);

        if (onBackground) {
            // Each background report gets a fresh task ID, so several can be queued. In the
            // foreground nothing is launched here, and the change shows up in the next run of the
            // repeating report when manageReport has scheduled it.
            BackgroundTaskManager.launchTask(BackgroundTaskManager.obtainAvailableTaskID(), new BeaconScanReportTask());
        }
    }

    public void startRange(@NonNull Region region) {
        synchronized (LOCK) {
            // Duplicate regions are ignored, so each region is reported to notifiers only once per
            // pass.
            if (!regions.contains(region)) {
                regions.add(region);
            }
        }
        // Called outside LOCK; manageReport takes LOCK itself.
        manageReport();
    }

    @TargetApi(21)
    public List<ScanFilter> regionsToScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        synchronized (LOCK) {
            for (Region r : regions) {
                // Regions that ScanFilterUtils cannot turn into a filter return null and are left
                // out, so the result can hold fewer filters than there are regions, or none.
                ScanFilter sf = ScanFilterUtils.regionToScanFilter(r);
                if (sf != null) {
                    scanFilters.add(sf);
                }
            }

        }
        return scanFilters;
    }

    public void stopRange(@NonNull Region region) {
        synchronized (LOCK) {
            regions.remove(region);
        }
        manageReport();
    }

    public void clearAllRegions() {
        synchronized (LOCK) {
            regions.clear();
        }
        manageReport();
    }

    public void registerRangeNotifier(@NonNull RangeNotifier rangeNotifier) {
        synchronized (LOCK) {
            rangeNotifiers.add(rangeNotifier);
        }
    }

    public void clearAllRangeNotifiers() {
        synchronized (LOCK) {
            if (!rangeNotifiers.isEmpty())
                rangeNotifiers.clear();
        }
    }

    public boolean unregisterRangeNotifier(@NonNull RangeNotifier rangeNotifier) {
        synchronized (LOCK) {
            return rangeNotifiers.remove(rangeNotifier);
        }
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        synchronized (LOCK) {
            inProximityInForegrounds.add(placeInProximityInForeground);
        }
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        synchronized (LOCK) {
            inProximityInBackgrounds.add(placeInProximityInBackground);
        }
    }


    @NonNull
    public List<RangeNotifier> getRangingNotifiers() {
        synchronized (LOCK) {
            // The returned list is a read-only view of the live list, so later registrations still
            // show through it.
            return Collections.unmodifiableList(rangeNotifiers);
        }
    }

    public boolean isRanging() {
        // Reads regions without taking LOCK.
        return !regions.isEmpty();
    }


    Beacon parseBeacon(@NonNull byte[] scanData, int rssi, @NonNull BluetoothDevice device) {
        // Parsers are tried in the manager's order and the first non-null result wins; null means
        // no parser recognised the data.
        for (BeaconParser beaconParser : beaconDetectionManager.getBeaconParsers()) {
            Beacon beacon = beaconParser.fromScanData(scanData, rssi, device);
            if (beacon != null) {
                return beacon;
            }
        }
        return null;
    }


    void addScanResult(BluetoothScanResult scanResult) {
        // Scanner threads only append under the queue's monitor; parsing happens later on the
        // task.
        synchronized (scanResultsToTreat) {
            scanResultsToTreat.add(scanResult);
        }
        // Launching after the lock is released keeps the queue lock from being held during task
        // scheduling.
        launchTreatScanResultTask();
    }

    @RequiresApi(api = 21)
    public void addScanResultList(List<ScanResult> scanResultList) {
        synchronized (scanResultsToTreat) {
            for (ScanResult scanResult : scanResultList) {
                scanResultsToTreat.add(new BluetoothScanResult(scanResult));
            }
        }
        launchTreatScanResultTask();
    }

    void addScanResultIterator(Iterator<BluetoothScanResult> scanResultIterator) {
        synchronized (scanResultsToTreat) {
            while (scanResultIterator.hasNext()) {
                scanResultsToTreat.add(scanResultIterator.next());
            }
        }
        launchTreatScanResultTask();
    }

    void launchTreatScanResultTask() {
        // Several adds made before the task is defined share one TreatScanResultTask instead of
        // each launching its own.
        if (!BackgroundTaskManager.taskDefined(SCAN_RESULT_TASK_ID)) {
            BackgroundTaskManager.launchTask(SCAN_RESULT_TASK_ID, new TreatScanResultTask(), null);
        }

    }

    public void parseScanResults() {
        List<BluetoothScanResult> resultList = new ArrayList<>();
        // Takes a snapshot and clears the queue under the lock, so scanners can keep adding while
        // the slower parsing runs outside it. An empty queue returns at once.
        synchronized (scanResultsToTreat) {
            if (scanResultsToTreat.size() == 0) return;
            resultList.addAll(scanResultsToTreat);
            scanResultsToTreat.clear();

        }
        for (BluetoothScanResult bluetoothScanResult : resultList) {
            parseScanResult(bluetoothScanResult);
        }
    }

    private void parseScanResult(BluetoothScanResult bluetoothScanResult) {
        // Null results and results that report themselves not available for treatment are skipped
        // without parsing.
        if (bluetoothScanResult != null && bluetoothScanResult.availableForTreatment()) {

            Beacon beacon = parseBeacon(bluetoothScanResult.getScanRecord(), bluetoothScanResult.getRssi(), bluetoothScanResult.getDevice());

            Logger.d(TAG, "addBeacon: beacon=" + beacon);

            if (beacon != null) {
                addBeacon(beacon);
            }
        }
    }

    /**
     * @return the time between scans, depending on the background mode
     */
    public long betweenScanPeriod() {
        Logger.d(TAG, "betweenScanPeriod: this.beaconDetectionManager.getBackgroundMode()=" + this.beaconDetectionManager.getBackgroundMode());
        // Chooses by the cached onBackground flag, while the log line above prints the manager's
        // current mode; the two differ only until the app-state callback arrives.
        if (onBackground) {
            Logger.d(TAG, "betweenScanPeriod: this.beaconDetectionManager.getBackgroundBetweenScanPeriod()=" + this.beaconDetectionManager.getBackgroundBetweenScanPeriod());
            return this.beaconDetectionManager.getBackgroundBetweenScanPeriod();

        } else {
            Logger.d(TAG, "betweenScanPeriod: this.beaconDetectionManager.getForegroundBetweenScanPeriod()=" + this.beaconDetectionManager.getForegroundBetweenScanPeriod());
            return this.beaconDetectionManager.getForegroundBetweenScanPeriod();
        }

    }

    long repeatInterval() {
        // One full scan cycle, for example a scan period of 1 100 ms plus a between-scan period of
        // 5 000 ms gives 6 100 ms.
        return scanPeriod() + betweenScanPeriod();
    }

    /**
     * @return the scan period. We check that is bigger than the minimal.
     */
    public long scanPeriod() {
        Logger.d(TAG, "scanPeriod: this.beaconDetectionManager.getBackgroundMode()=" + this.beaconDetectionManager.getBackgroundMode());
        if (onBackground) {
            Logger.d(TAG, "scanPeriod: this.beaconDetectionManager.getBackgroundScanPeriod()=" + this.beaconDetectionManager.getBackgroundScanPeriod());
            // Example: a configured 500 ms becomes 1 024 ms, while 1 100 ms is kept as it is.
            return Math.max(MINIMUM_SCAN_PERIOD, beaconDetectionManager.getBackgroundScanPeriod());
        } else {
            Logger.d(TAG, "scanPeriod: this.beaconDetectionManager.getForegroundScanPeriod()=" + this.beaconDetectionManager.getForegroundScanPeriod());
            return Math.max(MINIMUM_SCAN_PERIOD, beaconDetectionManager.getForegroundScanPeriod());
        }
    }

    private void addBeacon(@NonNull Beacon beacon) {
        // A beacon enters the list only if at least one ranged region matches it; with no regions
        // it is dropped.
        boolean match = false;

        synchronized (LOCK) {
            for (Region region : regions) {
                if (region.matchesBeacon(beacon)) {
                    match = true;
                    break;
                }
            }
        }

        if (match) {
            boolean added;
            boolean expired;
            boolean exists;
            synchronized (beacons) {
                RangedBeacon rangedBeacon;
                // indexOf and contains are given the Beacon while the list holds RangedBeacon;
                // Beacon.equals accepts a RangedBeacon of an equal beacon, so a beacon seen again
                // finds its entry.
                int index = beacons.indexOf(beacon);

                // True when the beacon already had an entry before this update.
                added = index >= 0;

                Logger.d(TAG, "addBeacon: index=" + index + " beacon=" + beacon);

                if (index < 0) {
                    Logger.d(TAG, "beaconList: add new beacon" + beacon + " listSize: " + beacons.size());
                    rangedBeacon = new RangedBeacon();
                    beacons.add(rangedBeacon);
                } else {
                    rangedBeacon = beacons.get(index);
                }
                if (rangedBeacon != null) {
                    // Refreshes the entry with the new reading and the current minimum alive time.
                    rangedBeacon.updateBeacon(beacon, getMinimumAliveBeaconTime());
                }

                // Runs on every sighting, so stale entries go even when no expiry timer has fired.
                expired = removeExpiredBeacons();

                // True when the beacon still has an entry after the expiry pass; comparing it with
                // added shows whether membership changed.
                exists = beacons.contains(beacon);
            }

            // report when the list content changed, otherwise reschedule the alive check
            if (expired || added != exists) {
                // Cases: a new beacon gives added false and exists true; an existing one removed
                // as expired gives true and false; either of these, or any other expiry, triggers
                // a report.
                reportBeaconListChange();
            } else {
                // No change in membership, so only the expiry timer is rebuilt, passing whether
                // the beacon was already known.
                nextCheckAlive(added);
            }
        }
    }

    /**
     * The caller must hold the beacons monitor. Going from the end keeps the indices of unvisited
     * entries valid when an entry is removed.
     */
    private boolean removeExpiredBeacons() {
        boolean expiredBeacon = false;
        //remove expired beacons
        for (int i = beacons.size() - 1; i >= 0; --i) {
            RangedBeacon rangedBeacon = beacons.get(i);

            if (rangedBeacon.isExpired()) {
                expiredBeacon = true;

                beacons.remove(i);

                Logger.d(TAG, "beaconList: remove beacon" + i);
            }
        }
        return expiredBeacon;
    }

    @Override
    public void nextCheckAlive(boolean checkBeaconList) {
        // Any earlier timer is cancelled first, so at most one alive check is pending.
        BackgroundTaskManager.cancelTask(CHECK_ALIVE_TIME_OUT_TASK_ID);

        long minAliveTime = Long.MAX_VALUE;
        synchronized (beacons) {
            for (RangedBeacon beacon : beacons) {
                long beaconAliveTime = beacon.timeBeforeExpired();
                minAliveTime = Math.min(minAliveTime, beaconAliveTime);
            }
        }

        if (minAliveTime < Long.MAX_VALUE) {
            // The timer is set to the soonest expiry plus 16 ms, so that beacon is already expired
            // when the task runs. Example: entries with 500 and 1 200 ms left give a delay of 516
            // ms.
            BackgroundTaskManager.delayTask(CHECK_ALIVE_TIME_OUT_TASK_ID, new CheckAliveTimeOutTask(), minAliveTime + 16);
        } else if (checkBeaconList) {
            reportBeaconListChange();
        }

    }

    /**
     * Reports only when something was actually removed; otherwise the listeners hear nothing.
     */
    public void notifyIfSomeExpired() {
        boolean expired;
        synchronized (beacons) {
            expired = removeExpiredBeacons();
        }
        if (expired) {
            notifyBeaconsStatus();
        }
    }

    public void notifyBeaconsStatus() {
        Logger.d(TAG, "notifyBeaconStatus");

        List<RangedBeacon> beaconList;

        synchronized (beacons) {
            // The list is cleared of expired entries before the copy, so listeners never receive a
            // beacon that has already timed out.
            removeExpiredBeacons();
            // This is a read-only copy of the list, so changes made to the list after the lock is
            // released are not visible through it.
            beaconList = Collections.unmodifiableList(new ArrayList<>(beacons));
        }

        // Reschedules the expiry timer for the beacons that remain.
        nextCheckAlive(false);

        notifyRangeNotifiers(beaconList);

        // Exactly one kind of proximity listener is told, chosen by the current app state; range
        // notifiers are told in both states.
        if (onBackground) {
            notifyInProximityBackground(beaconList);
        } else {
            notifyInProximityForeground(beaconList);
        }
    }

    List<Place> extractBeacons(List<RangedBeacon> rangedBeaconList) {
        List<Place> beaconList = new ArrayList<>();
        for (RangedBeacon rangedBeacon : rangedBeaconList) {
            // Measurements are committed each time this runs, and the notify methods call it once
            // for each listener.
            rangedBeacon.commitMeasurements();
            beaconList.add(rangedBeacon.getBeacon());
        }

        Logger.d(TAG, "extractBeacons size: %d", beaconList.size());
        return beaconList;
    }

    public void notifyInProximityBackground(List<RangedBeacon> rangedBeaconList) {
        // Listener callbacks run while LOCK is held, so a callback that registers or unregisters
        // on the same thread re-enters the monitor, and other threads wait until it returns.
        synchronized (LOCK) {
            // No listeners means no extractBeacons call, so measurements are not committed.
            if (inProximityInBackgrounds.size() > 0) {
                for (PlaceInProximityInBackground placeInProximityInBackground : inProximityInBackgrounds) {
                    placeInProximityInBackground.placesInProximityInBackground(beaconDetectionManager, extractBeacons(rangedBeaconList));
                }
            }
        }
    }

    public void notifyInProximityForeground(List<RangedBeacon> rangedBeaconList) {
        synchronized (LOCK) {
            if (inProximityInForegrounds.size() > 0) {
                for (PlaceInProximityInForeground placeInProximityInForeground : inProximityInForegrounds) {
                    placeInProximityInForeground.placesInProximityInForeground(beaconDetectionManager, extractBeacons(rangedBeaconList));
                }
            }
        }
    }

    public void notifyRangeNotifiers(List<RangedBeacon> rangedBeaconList) {
        synchronized (LOCK) {
            Logger.d(TAG, "notifyBeaconsStatus: ranging");

            if (this.rangeNotifiers.size() > 0) {
                // Each region gets its own list of matching beacons; a beacon matching several
                // regions appears in each of them, and a region with no matches still gets an
                // empty list.
                for (Region region : this.regions) {
                    List<Beacon> beacons = new ArrayList<>();

                    for (RangedBeacon rangedBeacon : rangedBeaconList) {
                        if (region.matchesBeacon(rangedBeacon.getBeacon())) {
                            rangedBeacon.commitMeasurements();
                            beacons.add(rangedBeacon.getBeacon());
                        }
                    }

                    // The same read-only list goes to every notifier for this region.
                    List<Beacon> unmodifiable = Collections.unmodifiableList(beacons);
                    Logger.d(TAG, "notifyBeaconsStatus: beacons=" + unmodifiable);
                    Logger.d(TAG, "notifyBeaconsStatus: this.rangeNotifiers=" + this.rangeNotifiers);
                    for (RangeNotifier rangeNotifier : this.rangeNotifiers) {
                        rangeNotifier.didRangeBeaconsInRegion(unmodifiable, region);
                    }
                }

            }
        }
    }

    private void foregroundBackgroundChange(boolean backgroundMode) {
        this.onBackground = backgroundMode;
        // Leaving the foreground cancels the repeating report, and returning starts it again when
        // regions exist.
        manageReport();
        if (onBackground) {
            // In the background only one-off reports run, so the expiry timer is needed to notice
            // beacons that time out.
            nextCheckAlive(false);
        }
    }

    @Override
    public void onAppInForeground() {
        foregroundBackgroundChange(false);
    }

    @Override
    public void onAppInBackground() {
        foregroundBackgroundChange(true);
    }

    @Override
    public void addTimeToBeaconsLife(long time) {
        synchronized (beacons) {
            for (RangedBeacon beacon : beacons) {
                // Each entry's tracking deadline is pushed back by the same amount.
                beacon.addTimeToStopTrackingTime(time);
            }
        }
    }

    /**
     * Cancels only the repeating report and the alive check; a queued TreatScanResultTask or a
     * one-off report launched with a fresh ID is not cancelled here.
     */
    public void stopAllTasks() {
        BackgroundTaskManager.cancelTask(BEACON_SCAN_REPORT_ID);
        BackgroundTaskManager.cancelTask(BeaconActiveList.CHECK_ALIVE_TIME_OUT_TASK_ID);
    }

    @Override
    public void scanResult(@NonNull BluetoothScanResult scanResult) {
        // Scanner callback; queues the result and makes sure a treatment task runs.
        addScanResult(scanResult);
    }

    @Override
    public void scanResults(@NonNull Iterator<BluetoothScanResult> resultIterator) {
        // Batch scanner callback; the whole iterator is drained under the queue lock before the
        // treatment task is launched.
        addScanResultIterator(resultIterator);
    }
}
