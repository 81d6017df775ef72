/*
 * Stands in for a beacon manager without any Bluetooth scanning: it records what callers pass in
 * and lets them read it back. Regions, beacon parsers, proximity listeners and range notifiers go
 * into in-memory collections, and the latest scanning parameter and background-mode flag are kept
 * for inspection. Scan-period setters, lifecycle callbacks, permission updates and reset do
 * nothing. BLE availability and the uninitialized background mode are both reported as false.
 */
package com.zenratec.connectplace.beacondetection;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningParameter;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconManagerMock implements BeaconManager {
    /** Only the ScanningParameter of the updated parameters is stored */
    private ScanningParameter scanningParameter;
    
    public ScanningParameter getScanningParameter() {
        return scanningParameter;
    }
    
    private long maxTrackingAge;
    
    public long getMaxTrackingAge() {
        return maxTrackingAge;
    }
    
    /**
     * A list, so starting the same region twice keeps two entries and each stop removes only the
     * first equal one. getRangedRegions hands out this list itself, so callers see later changes.
     */
    private final List<Region> rangedRegions = new ArrayList<>();
    private final List<Region> monitoredRegions = new ArrayList<>();
    /**
     * Returned directly by getBeaconParsers, so parsers are added by changing the returned list.
     */
    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final List<PlaceInProximityInBackground> inProxityInBackgrounds = new ArrayList<>();
    private final List<PlaceInProximityInForeground> inProximityInForegrounds = new ArrayList<>();
    /**
     * Being a set, the same notifier added twice is kept once. Iteration works on a snapshot, so
     * notifiers can be added or removed while another thread walks the set.
     */
    private final Set<RangeNotifier> rangeNotifiers = new CopyOnWriteArraySet<>();

    @Override
    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    private boolean backgroundMode;
    
    @Override
    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }
    
    @Override
    public void setRangeNotifier(RangeNotifier rangeNotifier) {
        rangeNotifiers.add(rangeNotifier);
    }

    @Override
    public void addRangeNotifier(RangeNotifier rangeNotifier) {
        rangeNotifiers.add(rangeNotifier);
    }

    @Override
    public boolean removeRangeNotifier(RangeNotifier rangeNotifier) {
        // True only when the notifier was registered.
        return rangeNotifiers.remove(rangeNotifier);
    }

    @Override
    public void removeAllRangeNotifiers() {
        rangeNotifiers.clear();
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        inProxityInBackgrounds.add(placeInProximityInBackground);
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        inProximityInForegrounds.add(placeInProximityInForeground);
    }

    @Override
    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
    }

    @Override
    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
    }

    @Override
    public void setForegroundBetweenScanPeriod(long period) {

    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {

    }

    @Override
    public void setForegroundScanPeriod(long period) {

    }

    @Override
    public void setBackgroundBetweenScanPeriod(long period) {

    }

    @Override
    public void setBackgroundScanPeriod(long period) {

    }

    @Override
    public void updateScanPeriods() throws RemoteException {

    }

    @Override
    public boolean checkAvailability() throws BleNotAvailableException {
        return false;
    }

    @Override
    public boolean isBackgroundModeUninitialized() {
        return false;
    }

    @Override
    public List<RangeNotifier> getRangingNotifiers() {
        // A fresh copy, so changing the returned list leaves the registered notifiers untouched.
        return new ArrayList<>(rangeNotifiers);
    }

    @Override
    public Collection<Region> getRangedRegions() {
        return rangedRegions;
    }

    private boolean onScreenOn;
    @Override
    public void updateParameters(@NonNull BeaconDetectionParameter beaconDetectionParameter) {
        // Keeps only the scanning part of each update and overwrites the previous one. The
        // argument is dereferenced, so null fails here.
        scanningParameter = beaconDetectionParameter.getScanningParameter();
    }

    @Override
    public void onScreenOn() {
        onScreenOn = true;
    }

    @Override
    public void onAppInBackground() {

    }

    @Override
    public void onAppInForeground() {

    }

    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissions) {
    }

    @Override
    public void reset() {

    }
}
