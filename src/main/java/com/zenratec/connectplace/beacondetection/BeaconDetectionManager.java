/*
 * Keeps one shared beacon detection manager that holds scan timing, ranged regions, range
 * notifiers and health checks, and sends changes on to the static BeaconScanTask. The Builder
 * checks its inputs and creates the single INSTANCE; getInstance throws until that has happened.
 * The constructor restores the scan periods and background flag from a BackgroundCache, then wires
 * up the region manager, ranging manager, three health check managers and the health tester in a
 * fixed order. App-state events switch between the foreground and background ScanPeriod pairs,
 * persist the flag and fan out to the registered AppStateListeners. Start and stop ranging, and
 * period updates, all go through applyChanges with operation codes 1, 2 and 3.
 */
package com.zenratec.connectplace.beacondetection;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.herow.detection.parser.AppleBeaconParser;
import com.zenratec.connectplace.beacondetection.parser.BeaconParser;
import com.zenratec.connectplace.beacondetection.ranging.BeaconRegionManager;
import com.zenratec.connectplace.beacondetection.ranging.RangingManagerBgFg;
import com.zenratec.connectplace.beacondetection.rssi.AverageRssiFilterFactory;
import com.zenratec.connectplace.beacondetection.rssi.RssiFilter;
import com.zenratec.connectplace.beacondetection.rssi.RssiFilterFactory;
import com.zenratec.connectplace.beacondetection.start.BeaconHealthTester;
import com.zenratec.connectplace.beacondetection.task.BeaconScanTask;
import com.zenratec.connectplace.beacondetection.utils.BeaconParserCachedList;
import com.zenratec.connectplace.bgthread.thread.BackgroundCache;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.healthCheck.managers.BluetoothHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.permission.PermissionChecker;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeaconDetectionManager implements BeaconManager {

    @NonNull
    private static final String TAG = "BeaconDetectionManager";

    public static final long DEFAULT_BACKGROUND_SCAN_PERIOD = 10000L; // 10 seconds
    public static final long DEFAULT_FOREGROUND_SCAN_PERIOD = 1100L;

    public static final long DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD = 300000L; // 5 minutes
    public static final long DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD = 0L;
    public static final long DEFAULT_EXIT_PERIOD = 10000l; // 10 seconds

    /**
     * Returned by getRegionExitPeriod; it starts at DEFAULT_EXIT_PERIOD, 10000 ms.
     */
    private static long sExitRegionPeriod = DEFAULT_EXIT_PERIOD;

    /**
     * Set only by Builder.build on its first call; getInstance reads it.
     */
    protected static BeaconDetectionManager INSTANCE = null;
    protected static String distanceModelUpdateUrl = "http://data.altbeacon.org/android-distance.json";
    /**
     * Static, so a factory set through setRssiFilterFactory applies to every filter that
     * createRssiFilter makes afterwards, across the whole process.
     */
    private static RssiFilterFactory rssiFilterFactory = AverageRssiFilterFactory.AVERAGE_RSSI_FILTER_FACTORY;

    @NonNull
    private final Context mContext;

    private final DataHolder dataHolder;
    private final BluetoothManager bluetoothManager;

    private static boolean sAndroidLScanningDisabled;

    /**
     * Guarded by synchronizing on the list itself, because ranging can be started, stopped and
     * read from different callers.
     */
    @NonNull
    private final ArrayList<Region> rangedRegions = new ArrayList<>();

    private static boolean sManifestCheckingDisabled = true;
    
    @Nullable
    protected RangeNotifier dataRequestNotifier = null;

    private boolean mRegionStatePersistenceEnabled = true;
    private boolean mBackgroundMode = false;
    /**
     * Stays true until setBackgroundMode runs for the first time, even though mBackgroundMode has
     * already been restored from the cache.
     */
    private boolean mBackgroundModeUninitialized = true;
    private boolean mMainProcess = false;
    @Nullable
    private Boolean mScannerInSameProcess = null;

    /**
     * Defaults are 1100 ms of scanning with no pause in foreground. Both pairs are replaced by
     * restoreScanPeriod in the constructor.
     */
    private ScanPeriod foregroundPeriod = new ScanPeriod(DEFAULT_FOREGROUND_SCAN_PERIOD, DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD);
    private ScanPeriod backgroundPeriod = new ScanPeriod(DEFAULT_BACKGROUND_SCAN_PERIOD, DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD);
    private final BackgroundCache backgroundCache;

    @NonNull
    private final List<BeaconParser> beaconParsers;

    private final BeaconActiveList beaconActiveList;

    private final List<AppStateListener> appStateListenerList;
    /**
     * Filled by the three init*ErrorManager methods, so it holds exactly the location permission,
     * location and bluetooth managers, in that order.
     */
    private final List<ProximityHealthCheckManagerRegister> healthCheckManagerRegisterList;

    private final BeaconRegionManager beaconRegionManager;

    private final RangingManagerBgFg rangingManagerBgFg;

    private final BluetoothHealthCheckManager bluetoothErrorManager;

    private final LocationPermissionHealthCheckManager locationPermissionErrorManager;
    private final LocationHealthCheckManager locationErrorManager;

    private final BeaconHealthTester beaconHealthTester;

    protected BeaconDetectionManager(@NonNull Context context, DataHolder dataHolder, BeaconParser beaconParser,
                          BluetoothManager bluetoothManager, PermissionChecker permissionChecker) {
        // Keeps the application context rather than the caller's context, so the long-lived
        // singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        this.dataHolder = dataHolder;
        this.bluetoothManager = bluetoothManager;

        // Must exist before restoreScanPeriod and the mBackgroundMode read below, because both
        // read their values from it.
        backgroundCache = new BackgroundCache(mContext, TAG);
        beaconParsers = new BeaconParserCachedList(mContext);

        // Replaces the default ScanPeriods with any cached values.
        restoreScanPeriod();
        initBeaconParser(beaconParser);
        // Registers this manager as a permission listener, so onPermissionUpdate can be called
        // back, and adds coarse location to the permissions being checked.
        configurePermissionChecker(permissionChecker);

        // Restores the last persisted mode so a restarted process resumes with the right period
        // pair; false when nothing is cached.
        mBackgroundMode = backgroundCache.get("mBackgroundMode", /* default */false);
        beaconActiveList = new BeaconActiveList(this);
        appStateListenerList = new ArrayList<>();
        healthCheckManagerRegisterList = new ArrayList<>();

        // Has to be built before initializeRangingBgFg, which passes it into the
        // RangingManagerBgFg constructor.
        beaconRegionManager = new BeaconRegionManager(this);

        // The list fields above must already exist, because these init methods append to
        // appStateListenerList and healthCheckManagerRegisterList. The three error managers come
        // before initBeaconDetectionConnector, which hands them to BeaconHealthTester.
        rangingManagerBgFg = initializeRangingBgFg();
        locationPermissionErrorManager = initLocationPermissionErrorManager();
        locationErrorManager = initLocationErrorManager();
        bluetoothErrorManager = initBluetoothErrorManager();
        beaconHealthTester = initBeaconDetectionConnector();
    }

    public static long getRegionExitPeriod() {
        return sExitRegionPeriod;
    }

    /**
     * Fails with a RuntimeException until Builder.build has created the instance.
     */
    public static BeaconDetectionManager getInstance() {
        if(INSTANCE != null) {
            return INSTANCE;
        }

        throw new RuntimeException("The Beacon detection manager must be initialized using the builder");
    }

    public static String getDistanceModelUpdateUrl() {
        return distanceModelUpdateUrl;
    }

    public static void setDistanceModelUpdateUrl(@NonNull String url) {
        distanceModelUpdateUrl = url;
    }

    public static RssiFilterFactory getRssiFilterFactory() {
        return rssiFilterFactory;
    }

    /**
     * Configurable factory for the filter to use in rssi calculation
     *
     * @param factory
     */
    public static void setRssiFilterFactory(@NonNull RssiFilterFactory factory) {
        rssiFilterFactory = factory;
    }

    public static RssiFilter createRssiFilter() {
        return rssiFilterFactory.createRssiFilter();
    }

    /**
     * Automatic scanning on Android L and above devices is disabled
     *
     * @return
     */
    public static boolean isAndroidLScanningDisabled() {
        return sAndroidLScanningDisabled;
    }

    @Deprecated
    public static void setsManifestCheckingDisabled(boolean disabled) {
        sManifestCheckingDisabled = disabled;
    }

    public static boolean getManifestCheckingDisabled() {
        return sManifestCheckingDisabled;
    }

    public static void setManifestCheckingDisabled(boolean disabled) {
        BeaconDetectionManager.sManifestCheckingDisabled = disabled;
    }

    /**
     * Configure the {@link PermissionChecker} to explore the permission of location status
     *
     * @param permissionChecker
     */
    private void configurePermissionChecker(PermissionChecker permissionChecker) {
        // Passes this manager as the listener; its onPermissionUpdate forwards results to the
        // location permission health check.
        permissionChecker.registerPermissionListener(this);
        permissionChecker.addPermissionToCheck(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Init the health check manager for the location permission
     *
     * @return LocationPermissionHealthCheckManager
     */
    private LocationPermissionHealthCheckManager initLocationPermissionErrorManager() {
        LocationPermissionHealthCheckManager locationPermissionErrorManager = new LocationPermissionHealthCheckManager(mContext);
        healthCheckManagerRegisterList.add(locationPermissionErrorManager);
        return locationPermissionErrorManager;
    }

    /**
     * Init the health check manager for the location
     *
     * @return LocationHealthCheckManager
     */
    private LocationHealthCheckManager initLocationErrorManager() {
        LocationHealthCheckManager locationErrorManager = new LocationHealthCheckManager(mContext);
        healthCheckManagerRegisterList.add(locationErrorManager);
        return locationErrorManager;
    }

    /**
     * Init the health check manager for the bluetooth
     *
     * @return BluetoothHealthCheckManager
     */
    private BluetoothHealthCheckManager initBluetoothErrorManager() {
        BluetoothHealthCheckManager bluetoothErrorManager = new BluetoothHealthCheckManager(this.bluetoothManager);
        healthCheckManagerRegisterList.add(bluetoothErrorManager);
        return bluetoothErrorManager;
    }

    /**
     * Configure the {@link BeaconParser} list of the Beacon Scanner
     *
     * @param beaconParser the beacon parser
     */
    private void initBeaconParser(BeaconParser beaconParser) {
        // Clearing first means the list holds only the given parser, whatever
        // BeaconParserCachedList already had stored.
        this.beaconParsers.clear();
        this.beaconParsers.add(beaconParser);
    }

    /**
     * Init the ranging mechanism
     *
     * @return RangingManagerBgFg
     */
    private RangingManagerBgFg initializeRangingBgFg() {
        Logger.d(TAG, "initializeRangingBgFg: ");
        RangingManagerBgFg rangingManagerBgFg = new RangingManagerBgFg(beaconRegionManager);
        // Registered as an app-state listener, so onAppInForeground and onAppInBackground reach it
        // after the background flag has been changed.
        this.appStateListenerList.add(rangingManagerBgFg);
        return rangingManagerBgFg;
    }

    /**
     * Init the error manager to manage the beacon detection error
     *
     * @return BeaconHealthTester
     */
    private BeaconHealthTester initBeaconDetectionConnector() {
        BeaconHealthTester beaconHealthTester = new BeaconHealthTester(mContext, dataHolder, this, bluetoothErrorManager, locationPermissionErrorManager, locationErrorManager);
        // Added after the ranging manager, so on app-state changes it is notified second.
        this.appStateListenerList.add(beaconHealthTester);
        return beaconHealthTester;
    }

    @VisibleForTesting
    BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    @VisibleForTesting
    BluetoothHealthCheckManager getBluetoothErrorManager() {
        return bluetoothErrorManager;
    }

    @VisibleForTesting
    List<AppStateListener> getAppStateListenerList() {
        return appStateListenerList;
    }

    @VisibleForTesting
    List<ProximityHealthCheckManagerRegister> getHealthCheckManagerRegisterList() {
        return healthCheckManagerRegisterList;
    }

    @VisibleForTesting
    BeaconHealthTester getBeaconHealthTester() {
        return beaconHealthTester;
    }

    @VisibleForTesting
    BeaconRegionManager getBeaconRegionManager() {
        return beaconRegionManager;
    }

    @VisibleForTesting
    RangingManagerBgFg getRangingManagerBgFg() {
        return rangingManagerBgFg;
    }

    void updateCacheForegroundScanPeriod() {
        backgroundCache.put("foregroundScanPeriod", foregroundPeriod.getScanPeriod());
        backgroundCache.put("foregroundBetweenScanPeriod", foregroundPeriod.getBetweenScanPeriod());
    }

    void updateCacheBackgroundScanPeriod() {
        backgroundCache.put("backgroundScanPeriod", backgroundPeriod.getScanPeriod());
        backgroundCache.put("backgroundBetweenScanPeriod", backgroundPeriod.getBetweenScanPeriod());
    }

    /**
     * Each missing cache key falls back to its DEFAULT_ constant. The keys match the ones written
     * by updateCacheForegroundScanPeriod and updateCacheBackgroundScanPeriod.
     */
    void restoreScanPeriod() { //Loading new scan period if save as preference
        foregroundPeriod = new ScanPeriod(
                backgroundCache.get("foregroundScanPeriod", DEFAULT_FOREGROUND_SCAN_PERIOD),
                backgroundCache.get("foregroundBetweenScanPeriod", DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD));
        backgroundPeriod = new ScanPeriod(
                backgroundCache.get("backgroundScanPeriod", DEFAULT_BACKGROUND_SCAN_PERIOD),
                backgroundCache.get("backgroundBetweenScanPeriod", DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD));

    }

    public BeaconActiveList getBeaconActiveList() {
        return beaconActiveList;
    }

    public boolean isMainProcess() {
        return mMainProcess;
    }

    public boolean isScannerInDifferentProcess() {
        // Returns false both when the value is unknown (null) and when it was set to true.
        return mScannerInSameProcess != null && !mScannerInSameProcess;
    }

    public void setScannerInSameProcess(boolean scannerInSameProcess) {
        mScannerInSameProcess = scannerInSameProcess;
    }

    @Override
    @NonNull
    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    @TargetApi(18)
    @Override
    public boolean checkAvailability() throws BleNotAvailableException {
        // Throws when the platform is below API 18, when the device lacks the BLE feature, or when
        // isBleAvailable catches an exception. Otherwise it returns whether the system Bluetooth
        // adapter is currently enabled.
        if (!isBleAvailable())
            throw (new BleNotAvailableException("Bluetooth LE not supported by this device"));
        else {
            return ((android.bluetooth.BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled();
        }
    }

    public boolean getBackgroundMode() {
        return mBackgroundMode;
    }

    /**
     * Configure the usage in background of the Beacon Scanning
     * according to this mode the scan period and the between scan periode is not the same
     * @param backgroundMode
     */
    @Override
    public void setBackgroundMode(boolean backgroundMode) {
        Logger.d(TAG, "setBackgroundMode=%b / this.mBackgroundMode=%b", backgroundMode, mBackgroundMode);
        // Any call, even one that does not change the mode, marks the mode as initialized.
        mBackgroundModeUninitialized = false;
        // The scan task is notified and the periods are pushed only when the mode actually
        // changes. Repeating the same mode only re-persists the flag.
        if (backgroundMode != mBackgroundMode) {
            mBackgroundMode = backgroundMode;

            if (mBackgroundMode) {
                BeaconScanTask.onBackground();
            } else {
                BeaconScanTask.onForeground();
            }

            backgroundCache.put("mBackgroundMode", mBackgroundMode);
            try {
                // Sends operation 3, so the scan task picks up the period pair that matches the
                // new mode. A RemoteException is logged and not rethrown.
                updateScanPeriods();
            } catch (RemoteException e) {
                Logger.e(TAG, "Cannot contact service to set scan periods");
            }
        }
        backgroundCache.put("mBackgroundMode", mBackgroundMode);
    }

    /**
     * Get the scan period in background mode
     * @return
     */
    public long getBackgroundScanPeriod() {
        return backgroundPeriod.getScanPeriod();
    }

    /**
     * Configure the scan period in background mode
     * @param backgroundScanPeriod
     */
    @Override
    public void setBackgroundScanPeriod(long backgroundScanPeriod) {
        // ScanPeriod is rebuilt with the between-scan value unchanged, then both background values
        // are written to the cache. The running scan task is not updated from here.
        backgroundPeriod = new ScanPeriod(backgroundScanPeriod, backgroundPeriod.getBetweenScanPeriod());
        updateCacheBackgroundScanPeriod();
    }

    public long getBackgroundBetweenScanPeriod() {
        return backgroundPeriod.getBetweenScanPeriod();
    }

    /**
     * Configure the between scan period in background mode
     * @param backgroundBetweenScanPeriod
     */
    @Override
    public void setBackgroundBetweenScanPeriod(long backgroundBetweenScanPeriod) {
        backgroundPeriod = new ScanPeriod(backgroundPeriod.getScanPeriod(), backgroundBetweenScanPeriod);
        updateCacheBackgroundScanPeriod();
    }

    public long getForegroundScanPeriod() {
        return foregroundPeriod.getScanPeriod();
    }

    @Override
    public void setForegroundScanPeriod(long backgroundScanPeriod) {
        // The new scan length is paired with the current foreground pause and both are persisted.
        // Only the foreground pair changes, whatever the parameter is named.
        foregroundPeriod = new ScanPeriod(backgroundScanPeriod, foregroundPeriod.getBetweenScanPeriod());
        updateCacheForegroundScanPeriod();
    }

    public long getForegroundBetweenScanPeriod() {
        return foregroundPeriod.getBetweenScanPeriod();
    }

    @Override
    public void setForegroundBetweenScanPeriod(long foregroundBetweenScanPeriod) {
        foregroundPeriod = new ScanPeriod(foregroundPeriod.getScanPeriod(), foregroundBetweenScanPeriod);
        updateCacheForegroundScanPeriod();
    }

    @Override
    public boolean isBackgroundModeUninitialized() {
        return mBackgroundModeUninitialized;
    }

    @Override
    @Deprecated
    public void setRangeNotifier(@Nullable RangeNotifier rangeNotifier) {
        // Replaces every registered notifier with the given one. Passing null leaves no notifiers
        // at all.
        beaconActiveList.clearAllRangeNotifiers();
        if (rangeNotifier != null)
            addRangeNotifier(rangeNotifier);
    }

    @Override
    public void addRangeNotifier(@NonNull RangeNotifier notifier) {
        if (notifier != null)
            beaconActiveList.registerRangeNotifier(notifier);
    }

    @Override
    public boolean removeRangeNotifier(@NonNull RangeNotifier notifier) {
        // The result is whatever BeaconActiveList reports for the unregister.
        return beaconActiveList.unregisterRangeNotifier(notifier);
    }

    @Override
    public void removeAllRangeNotifiers() {
        beaconActiveList.clearAllRangeNotifiers();
    }

    public boolean isRegionStatePersistenceEnabled() {
        return mRegionStatePersistenceEnabled;
    }

    @TargetApi(18)
    @Override
    public void startRangingBeaconsInRegion(@NonNull Region region) throws RemoteException {
        Logger.d(TAG, "startRangingBeaconsInRegion: region="+region);
        Logger.d(TAG, "startRangingBeaconsInRegion: isBleAvailable=" + isBleAvailable());
        // Duplicates are not filtered, so starting the same region twice adds two entries.
        synchronized (rangedRegions) {
            rangedRegions.add(region);
        }
        Logger.d(TAG, "startRangingBeaconsInRegion: Start ranging");
        // Operation 1 starts ranging for this region in BeaconScanTask.
        applyChanges(1, region);
    }

    @TargetApi(18)
    @Override
    public void stopRangingBeaconsInRegion(@NonNull Region region) throws RemoteException {
        synchronized (rangedRegions) {
            Region objectToRemove = null;
            // Regions are matched by unique id, not by equals. If several entries share the id,
            // only the last one found is removed. With no match, remove(null) is called and the
            // list stays as it was.
            for (Region rangedRegion : rangedRegions) {
                if (region.getUniqueId().equals(rangedRegion.getUniqueId())) {
                    objectToRemove = rangedRegion;
                }
            }
            rangedRegions.remove(objectToRemove);
        }
        // Operation 2 stops ranging for the region, and is sent whether or not a matching entry
        // was found.
        applyChanges(2, region);
    }

    @TargetApi(18)
    @Override
    public void updateScanPeriods() throws RemoteException {
        Logger.d(TAG, "updating background flag to %s", mBackgroundMode);
        Logger.d(TAG, "updating scan period to %s, %s", getScanPeriod(), getBetweenScanPeriod());
        // Operation 3 carries no region. The logged values come from getScanPeriod and
        // getBetweenScanPeriod, which pick the pair for the current mode.
        applyChanges(3, null);
    }

    @TargetApi(18)
    private void applyChanges(int operation, Region region) throws RemoteException {
        // The single path into BeaconScanTask. Callers use 1 to start ranging, 2 to stop and 3 to
        // update periods.
        BeaconScanTask.applySettings(operation, region);
    }

    private String callbackPackageName() {
        String packageName = mContext.getPackageName();
        Logger.d(TAG, "callback packageName: %s", packageName);
        return packageName;
    }

    @NonNull
    @Override
    public List<RangeNotifier> getRangingNotifiers() {
        return beaconActiveList.getRangingNotifiers();
    }

    @NonNull
    @Override
    public Collection<Region> getRangedRegions() {
        synchronized (rangedRegions) {
            // Copied under the lock so callers can iterate the result while other threads change
            // the list.
            return new ArrayList<>(rangedRegions);
        }
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        beaconActiveList.registerPlaceInProximityInBackground(placeInProximityInBackground);
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        beaconActiveList.registerPlaceInProximityInForeground(placeInProximityInForeground);
    }

    @Nullable
    protected RangeNotifier getDataRequestNotifier() {
        return dataRequestNotifier;
    }

    protected void setDataRequestNotifier(@Nullable RangeNotifier dataRequestNotifier) {
        this.dataRequestNotifier = dataRequestNotifier;
    }

    private boolean isBleAvailable() {
        // Stays false below API 18, when the feature is missing, or when the package manager
        // throws; each of these cases is logged.
        boolean isAvailable = false;
        try {
            if (Build.VERSION.SDK_INT < 18) {
                Logger.w(TAG, "Bluetooth LE not supported prior to API 18.");
            } else if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                isAvailable = true;
            } else {
                Logger.w(TAG, "This device does not support bluetooth LE.");
            }
        } catch (Exception e) {
            Logger.e(TAG, "error while getting isBleAvailable", e);
        }
        return isAvailable;
    }

    private long getScanPeriod() {
        // Example with defaults: in background mode this gives 10000 ms and getBetweenScanPeriod
        // gives 300000 ms; in foreground mode they give 1100 ms and 0 ms.
        return mBackgroundMode ? backgroundPeriod.getScanPeriod() : foregroundPeriod.getScanPeriod();
    }

    private long getBetweenScanPeriod() {
        return mBackgroundMode ? backgroundPeriod.getBetweenScanPeriod() : foregroundPeriod.getBetweenScanPeriod();
    }

    @Override
    public void onScreenOn() {
        BeaconScanTask.onScreenOn();
    }

    @Override
    public void onAppInForeground() {
        // The mode is switched before the listeners run, so they already see the foreground
        // periods. Listeners are called in registration order: ranging manager first, then health
        // tester.
        setBackgroundMode(false);
        for (AppStateListener appStateListener : appStateListenerList) {
            appStateListener.onAppInForeground();
        }
    }

    @Override
    public void onAppInBackground() {
        // Mirrors onAppInForeground: the mode switches to background first, then the listeners are
        // notified.
        setBackgroundMode(true);
        for (AppStateListener appStateListener : appStateListenerList) {
            appStateListener.onAppInBackground();
        }
    }

    @Override
    public void updateParameters(@NonNull BeaconDetectionParameter beaconDetectionParameter) {
        Logger.d(TAG, "updateParameters: ");

        // Each part of the parameter is applied only when non-null, so an absent part keeps its
        // current configuration.
        if(beaconDetectionParameter.getUuids() != null) {
            this.beaconRegionManager.updateParameters(beaconDetectionParameter.getUuids());
        }

        if (beaconDetectionParameter.getScanningParameter() != null) {

            // Only the background pair is changed. Both setters write to the cache but do not push
            // the periods to the scan task.
            setBackgroundScanPeriod(beaconDetectionParameter.getScanningParameter().getScanningPeriodParameter().getScanningPeriod());
            setBackgroundBetweenScanPeriod(beaconDetectionParameter.getScanningParameter().getScanningPeriodParameter().getWaitingPeriod());
        }

        if (beaconDetectionParameter.getRangingBgFgParameter() != null) {
            Logger.d(TAG, "updateParameters: getRangingBgFgParameter");
            // The health tester receives the new ranging parameters before the ranging manager
            // does.
            this.beaconHealthTester.updateParameters(beaconDetectionParameter.getRangingBgFgParameter());
            this.rangingManagerBgFg.updateParameters(beaconDetectionParameter.getRangingBgFgParameter());
        }

        // Runs on every update, including one whose parts are all null.
        beaconHealthTester.start();
    }

    @Override
    public void onPermissionUpdate(List<PermissionInfo> list) {
        this.locationPermissionErrorManager.onPermissionUpdate(list);
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        // Reaches exactly the three health check managers registered in the constructor.
        for(ProximityHealthCheckManagerRegister manager : healthCheckManagerRegisterList){
            manager.setProximityHealthCheckManager(proximityHealthCheckManager);
        }
    }

    @Override
    public void reset() {
        this.rangingManagerBgFg.reset();
    }

    public static class Builder {

        private static final String TAG = "BeaconDetectionBuilder";

        private Context context;
        private DataHolder dataHolder;
        private BluetoothManager bluetoothManager;
        private BeaconParser beaconParser;
        private PermissionChecker permissionChecker;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDataHolder(DataHolder dataHolder) {
            this.dataHolder = dataHolder;
            return this;
        }

        public Builder setBluetoothManager(BluetoothManager bluetoothManager) {
            this.bluetoothManager = bluetoothManager;
            return this;
        }

        public Builder setBeaconParser(BeaconParser beaconParser) {
            this.beaconParser = beaconParser;
            return this;
        }

        public Builder setPermissionChecker(PermissionChecker permissionChecker) {
            this.permissionChecker = permissionChecker;
            return this;
        }

        /**
         * A missing DataHolder, BluetoothManager or PermissionChecker throws. A missing parser is
         * replaced by an AppleBeaconParser. The context is not checked here.
         */
        public BeaconDetectionManager build() {
            if(dataHolder == null) {
                throw new RuntimeException("The DataHolder has not been initialized");
            }

            if(bluetoothManager == null) {
                throw new RuntimeException("The BluetoothHealthCheckManager has not been initialized");
            }

            if(beaconParser == null) {
                Logger.w(TAG, "no beaconParser, create a default AppleBeaconParser");
                beaconParser = new AppleBeaconParser();
            }

            if(permissionChecker == null) {
                throw new RuntimeException("The PermissionChecker has not been initialized");
            }

            // Only the first successful build creates the instance. Later builds return that same
            // instance and ignore their new arguments.
            if (INSTANCE == null) {
                // The cast throws ClassCastException if the application context is not an
                // Application.
                INSTANCE = new BeaconDetectionManager((Application) context.getApplicationContext(), dataHolder, beaconParser, bluetoothManager, permissionChecker);
            }

            return INSTANCE;
        }
    }
}
