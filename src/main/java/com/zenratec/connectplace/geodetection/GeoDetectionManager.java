/*
 * Process-wide entry point for geodetection, built once as a singleton. It wires one fused
 * location client into foreground and background location managers, a LocationDispatcher and a
 * LocationProcessManager. It also creates three health-check managers that a
 * GeofencingDetectionConnector consults. App-state changes, parameter updates and permission
 * grants arrive here and are passed on to those collaborators. Each app-state change and each
 * parameter update re-runs the connector, which calls back into onPermissionGranted whenever
 * permission is not denied. initInstance must run before getInstance.
 */
package com.zenratec.connectplace.geodetection;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.WifiHealthCheckManager;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.location.GeoPlaceSelector;
import com.zenratec.connectplace.geodetection.location.LocationDispatcher;
import com.zenratec.connectplace.geodetection.location.LocationManager;
import com.zenratec.connectplace.geodetection.location.LocationManagerBg;
import com.zenratec.connectplace.geodetection.location.LocationManagerFg;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.location.UserLocation;
import com.zenratec.connectplace.geodetection.location.background.BackgroundLocationLauncher;
import com.zenratec.connectplace.geodetection.location.background.ForegroundLocationLauncher;
import com.zenratec.connectplace.geodetection.model.interfaces.NeedChecker;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.GeofencingCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.geodetection.restorer.GeoPlaceRestorer;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of the library
 */
public class GeoDetectionManager<GeoPlaceLocation extends PlaceLocation> implements DetectionManager<GeoDetectionParameter>, NeedChecker {

    private static final String TAG = "GeoDetectionManager";

    /**
     * Raw-typed singleton set by initInstance; getInstance throws until it is set.
     */
    private static GeoDetectionManager instance;
    private final UserLocation userLocation;
    /**
     * Wraps the DataHolder given to initInstance and is passed to LocationManagerBg, so background
     * scheduling state goes through this same synchronized object.
     */
    private GeoDataHolder geoDataHolder;

    private final LocationManager<GeoPlaceLocation> locationManager;
    private final LocationProcessManager<GeoPlaceLocation> locationProcessManager;
    private final LocationDispatcher locationDispatcher;

    private GeofencingDetectionConnector geofencingServiceConnector;
    private LocationHealthCheckManager locationHealthCheckManager;
    /**
     * Holds the three health-check managers created during construction, in this order: location,
     * location permission, Wi-Fi.
     */
    private final List<ProximityHealthCheckManagerRegister> healthCheckManagerRegisters;
    /**
     * Notified in insertion order: the location manager first, then the location process manager.
     */
    private final List<AppStateListener> appStateListeners;

    private GeofencingCallback geofencingCallback;

    /**
     * Each app-state method sets this before the connector runs, so the flag already reflects the
     * new state.
     */
    private boolean isOnForeground = false;

    private final GlobalContextProvider globalContextProvider;

    private GeoDetectionManager(@NonNull Application application,
                                @NonNull GlobalContextProvider globalContextProvider,
                                @NonNull PlaceProvider<GeoPlaceLocation> placeProvider,
                                @NonNull DataHolder dataHolder) {
        this.geoDataHolder = new GeoDataHolder(dataHolder);
        // The list must exist before the next line, because initLocationHealthCheckManager adds to
        // it.
        this.healthCheckManagerRegisters = new ArrayList<>();
        // Assigned before initServiceConnector, which passes this field into the connector;
        // swapping the two lines would hand the connector null.
        this.locationHealthCheckManager = initLocationHealthCheckManager(application);
        initServiceConnector(application);

        this.userLocation = new UserLocation();
        LocationRequestBuilder locationRequestBuilder = new LocationRequestBuilder();
        // One fused client and one request builder are shared by the background and foreground
        // launchers.
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(application);

        // Background interval: on Oreo and later, 15 * 60 * 1000 = 900000 ms with high accuracy;
        // otherwise 7 * 60 * 1000 = 420000 ms with balanced power accuracy.
        BackgroundLocationLauncher backgroundLocationLauncher =
                new BackgroundLocationLauncher(application.getApplicationContext(),
                        locationClient,
                        locationRequestBuilder,
                        AndroidVersions.atLeastOreo ? 15 * 60 * 1000l : 7 * 60 * 1000l,
                        AndroidVersions.atLeastOreo ?
                                LocationRequest.PRIORITY_HIGH_ACCURACY :
                                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationManagerBg locationManagerBg = new LocationManagerBg(
                backgroundLocationLauncher,
                geoDataHolder,
                userLocation);

        // The foreground launcher receives this dispatcher, and the dispatcher holds the
        // background manager, so these objects must be built in this order.
        locationDispatcher = new LocationDispatcher(locationManagerBg, locationRequestBuilder);

        ForegroundLocationLauncher locationLauncher =
                new ForegroundLocationLauncher(locationClient, locationRequestBuilder, locationDispatcher);

        LocationManagerFg locationManagerFg = new LocationManagerFg(locationLauncher);

        LocationManager<GeoPlaceLocation> locationManager =
                new LocationManager<>(locationManagerFg,
                        locationManagerBg,
                        userLocation);

        this.locationManager = locationManager;
        // Receives this manager, a restorer built on the place provider, and the shared location
        // manager.
        this.locationProcessManager = new LocationProcessManager<>(application,
                this,
                new GeoPlaceRestorer(application, placeProvider),
                new GeoPlaceSelector(),
                locationManager);

        this.globalContextProvider = globalContextProvider;

        this.appStateListeners = new ArrayList<>();
        appStateListeners.add(locationManager);
        appStateListeners.add(locationProcessManager);

        // Makes the process manager a receiver of dispatched locations before any caller can
        // register a callback of its own.
        locationDispatcher.registerLocationCallback(locationProcessManager);
        // The background location manager subscribes to motion context updates from the global
        // provider.
        registerContextListener(locationManager.getLocationManagerBg());
    }

    public static GeoDetectionManager initInstance(@NonNull Application application,
                                                   @NonNull GlobalContextProvider globalContextProvider,
                                                   @NonNull PlaceProvider placeProvider,
                                                   @NonNull DataHolder dataHolder) {
        // Later calls return the existing instance and ignore the application, providers and
        // holder they are given.
        if (instance == null) {
            instance = new GeoDetectionManager(application,
                    globalContextProvider,
                    placeProvider,
                    dataHolder);
        }
        return instance;
    }

    public static GeoDetectionManager getInstance() {
        if (instance == null) {
            // Thrown when initInstance has not yet created the singleton.
            throw new RuntimeException("Instance must be initialized...");
        }
        return instance;
    }

    //region Init services

    private void initServiceConnector(Application application) {
        // The permission and Wi-Fi managers are created here and added to
        // healthCheckManagerRegisters after the location manager.
        LocationPermissionHealthCheckManager locationPermissionErrorManager =
                initLocationPermissionErrorManager(application);
        WifiHealthCheckManager wifiHealthCheckManager = initWifiHealthCheckManager(application);

        // This manager is passed as the NeedChecker, so a successful start calls back into
        // onPermissionGranted.
        geofencingServiceConnector =
                new GeofencingDetectionConnector(application,
                        locationHealthCheckManager,
                        locationPermissionErrorManager,
                        wifiHealthCheckManager,
                        this);
    }

    /**
     * Each init helper builds a manager and records it as a register, so
     * setProximityHealthCheckManager can reach it.
     */
    private LocationHealthCheckManager initLocationHealthCheckManager(Context context) {
        LocationHealthCheckManager manager = new LocationHealthCheckManager(context);
        healthCheckManagerRegisters.add(manager);
        return manager;
    }

    private LocationPermissionHealthCheckManager initLocationPermissionErrorManager(Context context) {
        LocationPermissionHealthCheckManager manager = new LocationPermissionHealthCheckManager(context);
        healthCheckManagerRegisters.add(manager);
        return manager;
    }

    private WifiHealthCheckManager initWifiHealthCheckManager(Context context) {
        WifiHealthCheckManager manager = new WifiHealthCheckManager(context);
        healthCheckManagerRegisters.add(manager);
        return manager;
    }
    //endregion

    public void setErrorProviderListener(ErrorProviderListener providerError) {
        // Only the process manager receives the error listener.
        locationProcessManager.setErrorProviderListener(providerError);
    }

    @Override
    public void registerPlaceInProximityInForeground(@NonNull PlaceInProximityInForeground target) {
        locationProcessManager.registerPlaceInProximityInForeground(target);
    }

    @Override
    public void registerPlaceInProximityInBackground(@NonNull PlaceInProximityInBackground target) {
        locationProcessManager.registerPlaceInProximityInBackground(target);
    }

    @Override
    public void updateParameters(@NonNull GeoDetectionParameter parameter) {
        // Location parameters are applied before processing parameters, and the connector starts
        // last, so any onPermissionGranted it triggers runs after both updates.
        this.locationManager.updateParameters(parameter.getLocationManagerParameter());
        this.locationProcessManager.updateParameters(parameter.getLocationProcessParameter());

        this.geofencingServiceConnector.start();
    }


    //region app state listener
    @Override
    public void onAppInForeground() {
        Logger.d(TAG, "onAppInForeground");
        isOnForeground = true;
        // The connector's result is ignored; even when its checks fail, the listeners below still
        // hear of the state change.
        geofencingServiceConnector.start();
        for (AppStateListener listener : appStateListeners) {
            listener.onAppInForeground();
        }
    }

    @Override
    public void onAppInBackground() {
        Logger.d(TAG, "onAppInBackground");
        // Cleared before the connector runs, mirroring onAppInForeground.
        isOnForeground = false;
        geofencingServiceConnector.start();
        for (AppStateListener listener : appStateListeners) {
            listener.onAppInBackground();
        }
    }

    @Override
    public void onPermissionGranted() {
        // Reached from the connector's start whenever location permission is not denied.
        locationManager.grandPermission();
    }
    //endregion


    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        // Passes the same manager to all three registers created in the constructor.
        for (ProximityHealthCheckManagerRegister register : healthCheckManagerRegisters) {
            register.setProximityHealthCheckManager(proximityHealthCheckManager);
        }
    }

    /**
     * Delegates to the motion provider of the global context provider given at construction.
     */
    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        globalContextProvider.getMotionContextProvider().registerContextListener(contextListener);
    }

    public void registerLocationCallback(LocationCallback locationCallback) {
        locationDispatcher.registerLocationCallback(locationCallback);
    }

    //Internal usage only
    @VisibleForTesting
    List<AppStateListener> getAppStateListeners() {
        return appStateListeners;
    }

    //Internal usage only
    @VisibleForTesting
    List<ProximityHealthCheckManagerRegister> getHealthCheckManagerRegisters() {
        return healthCheckManagerRegisters;
    }

    public boolean isOnForeground() {
        return isOnForeground;
    }

    public LocationDispatcher getLocationDispatcher() {
        // Exposes the dispatcher that the foreground launcher also holds.
        return locationDispatcher;
    }

    public void unregisterLocationCallback(LocationCallback locationCallback) {
        // Removes a callback from the dispatcher, whether it was added here or directly on the
        // dispatcher.
        this.locationDispatcher.unregisterLocationCallback(locationCallback);
    }

    public void registerUserMovementCallback(UserMovementCallback callback) {
        this.locationManager.registerUserMovementCallback(callback);
    }

    public void registerFuseActivationCallback(FuseActivationCallback callback) {
        this.locationManager.registerFuseActivationCallback(callback);
    }

    public void registerGeofencingCallback(GeofencingCallback geofencingCallback) {
        // Only one geofencing callback is kept; a new registration replaces the previous one, and
        // null clears it.
        this.geofencingCallback = geofencingCallback;
    }

    public void onGeofencingEvent(GeofencingEvent event) {
        // Events that arrive before any callback is registered are dropped.
        if (geofencingCallback != null) {
            geofencingCallback.onGeofencingEvent(event);
        }
    }

    public UserLocation getUserLocation() {
        // The same UserLocation instance that both location managers hold.
        return userLocation;
    }

    public GeoDataHolder getGeoDataHolder() {
        return geoDataHolder;
    }

    /**
     * Returned raw, so callers lose the GeoPlaceLocation type argument.
     */
    public LocationManager getLocationManager() {
        return locationManager;
    }

    public void reset() {
        // Cancels queued background work in the geodetection group before resetting the processing
        // state.
        BackgroundTaskManager.cancelTasksGroup(GroupId.GEODETECTION);
        locationProcessManager.reset();
    }

    /**
     * This function allows to force geofences fetching from PlaceProvider.
     */
    public void forceGeofencesFetch() {
        // Makes the process manager refetch from the place provider, then restarts location
        // updates.
        locationProcessManager.forceGeofencesFetchFromPlaceProvider();
        locationManager.restartLocationsUpdate();
    }
}
