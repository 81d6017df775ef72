package com.zenratec.connectplace.beacondetection;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteException;

import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.screen.ScreenStateListener;

import java.util.Collection;
import java.util.List;

/**
 * Beacons detector manager
 */
public interface BeaconManager extends DetectionManager<BeaconDetectionParameter>, PermissionListener, Reset, ScreenStateListener {
    /**
     * Set to true if you want to simulate the library running in the background.
     *
     * @param backgroundMode true or false to indicate if the app is in the background.
     */
    void setBackgroundMode(boolean backgroundMode);

    /**
     * Set the rangeNotifier
     *
     * @param rangeNotifier will be called back when a Beacon is detected
     */
    @Deprecated
    void setRangeNotifier(RangeNotifier rangeNotifier);

    /**
     * Add listener
     *
     * @param rangeNotifier
     */
    void addRangeNotifier(RangeNotifier rangeNotifier);

    /**
     * Remove listener
     *
     * @param rangeNotifier
     */
    boolean removeRangeNotifier(RangeNotifier rangeNotifier);

    /**
     * remove all listeners
     */
    void removeAllRangeNotifiers();

    /**
     * @return All listener
     */
    List<RangeNotifier> getRangingNotifiers();

    /**
     * Starts looking for beacons that match the passed <code>Region</code> object.
     *
     * @param region a region that defines the beacons that are expected to be seen
     * @throws RemoteException
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void startRangingBeaconsInRegion(Region region) throws RemoteException;

    /**
     * Stops looking for beacons that match the passed <code>Region</code> object.
     *
     * @param region an object that defines the beacons that are expected to be seen
     * @throws RemoteException
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void stopRangingBeaconsInRegion(Region region) throws RemoteException;

    /**
     * @return the {@link Collection} of ranged {@link Region}s.
     */
    Collection<Region> getRangedRegions();

    /**
     * @return the list of parsers of all available beacon proximity profiles
     */
    List<BeaconParser> getBeaconParsers();

    /**
     * Set the time between two scans in foreground
     */
    void setForegroundBetweenScanPeriod(long period);

    /**
     * Set the scan duration in foreground
     */
    void setForegroundScanPeriod(long period);

    /**
     * Set the time between two scans in background
     */
    void setBackgroundBetweenScanPeriod(long period);

    /**
     * Set the scan duration in background
     */
    void setBackgroundScanPeriod(long period);

    /**
     * Update beacons scanner parameters
     *
     * @throws RemoteException
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void updateScanPeriods() throws RemoteException;

    /**
     * Check availability of bluetooth low energy and bluetooth turned on
     *
     * @throws BleNotAvailableException if Ble is not available
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    boolean checkAvailability() throws BleNotAvailableException;

    /**
     * Reports whether background mode has never been set, as opposed to having been set to false.
     */
    boolean isBackgroundModeUninitialized();
}
