/*
 * Assembles the SDK's place detection pipeline and exposes it through one process-wide instance.
 * The constructor wires beacon, geofence and mock detection sources into a place detection
 * manager. That manager's proximity events pass to a bridge, which fans them out to the in-app
 * action manager in the foreground and to the enter notification manager in both states. Analytics
 * log generators, screen-state listeners and app-state listeners are hooked onto the same
 * components. The public methods delegate listener registration, parameter updates,
 * demo-accessibility toggling, mock beacon emission and resets to the components owned here.
 */
package com.zenratec.herow.detection;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionManager;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditions;
import com.zenratec.connectplace.actions.notification.EnterGlobalNotificationManager;
import com.zenratec.connectplace.actions.notification.builder.NotificationImageTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.receiver.NotificationClickedReceiver;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelManager;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.common.utils.screen.ScreenStateDetector;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.GeofencingCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.placedetection.PlaceDetectionManager;
import com.zenratec.connectplace.placedetection.updater.PlaceProximityManagerUpdater;
import com.zenratec.connectplace.provider.PlaceContentResolverWithListener;
import com.zenratec.connectplace.provider.PushContentResolver;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.ContextParameters;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.analytics.HerowLogsManager;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorBleStatus;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorBucketStatus;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorContext;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorFuseState;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorInAppActionCreation;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorLocationStatus;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorNetworkError;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorNotificationCreation;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorNotificationFilter;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorNotificationStatus;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorPowerSaverStatus;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorRedirectInAppAction;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorRedirectNotification;
import com.zenratec.herow.detection.analytics.loggenerator.LogGeneratorWifiStatus;
import com.zenratec.herow.detection.bridge.BridgeBeaconContentPlace;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;
import com.zenratec.herow.detection.bridge.HerowPlaceNotification;
import com.zenratec.herow.detection.connection.HerowContentProvider;
import com.zenratec.herow.detection.connection.HerowPlacesProvider;
import com.zenratec.herow.detection.mock.MockDetectionManager;
import com.zenratec.herow.detection.model.setup.AdtagPlaceManagerParameter;
import com.zenratec.herow.handler.HerowBitmapDownloader;
import com.zenratec.herow.model.sdk.HerowContent;

/**
 * Both detector interfaces are implemented by delegating to the bridge, so callers subscribing
 * here receive the same places as the internal in-app and notification managers.
 */
@SuppressWarnings("unchecked")
public final class HerowDetectionManager implements
        ForegroundPlacesDetector<HerowPlaceInAppAction>,
        BackgroundPlacesDetector<HerowPlaceNotification>,
        ParameterUpdater<AdtagPlaceManagerParameter>,
        Reset{

    private static final String TAG = HerowDetectionManager.class.getSimpleName();

    @NonNull
    private final Context applicationContext;
    @NonNull
    private final ScreenStateDetector screenStateDetector;
    /**
     * Receives events from every detection source added in the constructor and resolves content
     * through the place resolver until updatePlaceDetectionParameters passes in another resolver.
     */
    @NonNull
    private final PlaceDetectionManager<HerowContent> placeDetectionManager;
    /**
     * One provider shared by both resolvers below and given the initializer's proximity
     * health-check manager, so both resolvers query the same source.
     */
    @NonNull
    private final HerowContentProvider herowContentProvider;
    @NonNull
    private final PlaceContentResolverWithListener<HerowContent> placeContentResolver;
    @NonNull
    private final PushContentResolver<HerowContent> pushContentResolver;
    /**
     * Persistent store from the initializer; it backs the accessibility demo flag and is passed to
     * the Bluetooth, push, notification and log components.
     */
    @NonNull






    private final DataHolder dataHolder;

    @NonNull
    private final BluetoothManager bluetoothManager;
    /**
     * Wrapper whose inner beacon detection manager is added as a detection source, and which
     * itself listens for screen-on events.
     */
    private final HerowBeaconManager herowBeaconManager;

    @NonNull
    private final HerowPlacesProvider herowPlacesProvider;
    @NonNull
    private final HerowGeoDetectionManager herowGeoDetectionManager;

    @NonNull
    private final GlobalContextProvider globalContextProvider;

    @NonNull
    private final BridgeBeaconContentPlace bridgeBeaconContentPlace;

    @NonNull
    private final EnterGlobalNotificationManager enterGlobalNotificationManager;

    @NonNull
    private final InAppActionManager<HerowPlaceInAppAction> inAppActionManager;

    /**
     * In-memory copy of the persisted demo flag, read once in the constructor and rewritten
     * together with storage by the enable and disable methods.
     */
    private boolean isAccessibilityDemoEnabled;
    /**
     * Storage key for the demo flag; if it changed, flags saved under the old key would no longer
     * be found and the default of false would apply.
     */
    private final String KEY_IS_ACCESSIBILITY_ENABLED = "com.zenratec.herow.beacon.isAccessibilityEnabled";

    /**
     * Fake beacon source added to the place detection manager like the real sources, so emit()
     * calls travel the same path as real detections.
     */
    @NonNull
    private final MockDetectionManager mockDetectionManager;
    /**
     * Stays null below API 26 (Android O), where notification channels do not exist;
     * updateParameters checks for null before using it.
     */
    private NotificationChannelManager notificationChannelManager;
    /**
     * Created eagerly when the class is first loaded, so HerowInitializer.getInstance() must
     * already return a set-up initializer at that moment.
     */
    private static HerowDetectionManager INSTANCE = new HerowDetectionManager(HerowInitializer.getInstance());

    public static HerowDetectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the singleton with a freshly wired instance; references obtained earlier from
     * getInstance() keep pointing at the previous object.
     */
    public static void resetInstance() {
        INSTANCE = new HerowDetectionManager(HerowInitializer.getInstance());
    }


    private HerowDetectionManager(@NonNull HerowInitializer herowInitializer) {
        Logger.d(TAG, "Init starts for INSTANCE: %s", this);

        applicationContext = herowInitializer.getApplicationContext();
        screenStateDetector = new ScreenStateDetector(applicationContext);
        // The data holder has to be assigned before the Bluetooth manager and the accessibility
        // flag, since both read from it.
        dataHolder = herowInitializer.getDataHolder();
        // The Bluetooth singleton is initialized here, before HerowBeaconManager is built further
        // down, because that class fetches it with BluetoothManager.getInstance().
        bluetoothManager = BluetoothManager.initInstance(applicationContext, dataHolder);
        isAccessibilityDemoEnabled = dataHolder.getBoolean(KEY_IS_ACCESSIBILITY_ENABLED, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelManager = new NotificationChannelManager(applicationContext, (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE));
        }

        herowContentProvider = new HerowContentProvider();
        herowContentProvider.setProximityHealthCheckManager(herowInitializer.getProximityHealthCheckManager());

        // Both resolvers wrap the same provider; only the push resolver also receives the data
        // holder.
        placeContentResolver = new PlaceContentResolverWithListener<HerowContent>(herowContentProvider);
        pushContentResolver = new PushContentResolver<HerowContent>(dataHolder, herowContentProvider);
        // The place resolver is the starting resolver; updatePlaceDetectionParameters(true) swaps
        // in the push resolver.
        placeDetectionManager = new PlaceDetectionManager<HerowContent>(applicationContext, placeContentResolver);
        herowBeaconManager = new HerowBeaconManager(herowInitializer);

        herowPlacesProvider= new HerowPlacesProvider();
        herowPlacesProvider.setProximityHealthCheckManager(herowInitializer.getProximityHealthCheckManager());

        // The geo manager receives the places provider created just above, which already carries
        // the health-check manager.
        herowGeoDetectionManager = new HerowGeoDetectionManager(herowInitializer,herowPlacesProvider);

        globalContextProvider = herowInitializer.getGlobalContextProvider();
        // The resolvers send the last context with each content request.
        globalContextProvider.registerContextListener(placeContentResolver);
        globalContextProvider.registerContextListener(pushContentResolver);

        bridgeBeaconContentPlace = new BridgeBeaconContentPlace();

        inAppActionManager = new InAppActionManager<>(applicationContext);
        NotificationImageTask notificationImageTask = new NotificationImageTask(new HerowBitmapDownloader());
        enterGlobalNotificationManager = new EnterGlobalNotificationManager(applicationContext, dataHolder, notificationImageTask);

        mockDetectionManager = new MockDetectionManager();
        // Mock, beacon and geofencing sources all feed the same manager, so a mock emission is
        // handled like a real beacon or geofence event.
        placeDetectionManager.addDetectionManager(mockDetectionManager);

        placeDetectionManager.addDetectionManager(herowBeaconManager.getBeaconDetectionManager());
        placeDetectionManager.addDetectionManager(herowGeoDetectionManager.getGeoDetectionManager());

        // The bridge listens for both foreground and background proximity; subscribers added
        // through this class's register methods attach to the bridge, not to the place detection
        // manager.
        placeDetectionManager.registerInProximityInForeground(bridgeBeaconContentPlace);
        placeDetectionManager.registerInProximityInBackground(bridgeBeaconContentPlace);

        // The notification manager listens in both states while the in-app action manager listens
        // only in the foreground, so in this wiring background detections reach notifications but
        // not in-app actions.
        bridgeBeaconContentPlace.registerInProximityInForeground(inAppActionManager);
        bridgeBeaconContentPlace.registerInProximityInForeground(enterGlobalNotificationManager);
        bridgeBeaconContentPlace.registerInProximityInBackground(enterGlobalNotificationManager);

        // These three get app state changes from the initializer; the Bluetooth manager is
        // registered the same way in registerLogs.
        herowInitializer.registerAppStateListener(enterGlobalNotificationManager);
        herowInitializer.registerAppStateListener(bridgeBeaconContentPlace);
        herowInitializer.registerAppStateListener(placeDetectionManager);


        // Log registration uses nearly every component built above and the screen listeners need
        // the beacon and place detection managers, so both calls come after all construction.
        registerLogs(herowInitializer);
        registerScreenStateListener();

        // Push notifications are built by a HerowPushNotificationMaker and handed to the push
        // manager owned by the enter notification manager.
        herowInitializer.pushCenter().registerNotificationsHelpers(new HerowPushNotificationMaker(), enterGlobalNotificationManager.getPushManager());
    }

    /**
     * Screen-on events go to the beacon wrapper, which forwards them to its detection manager, and
     * directly to the place detection manager.
     */
    private void registerScreenStateListener() {
        screenStateDetector.registerScreenStateListener(herowBeaconManager);
        screenStateDetector.registerScreenStateListener(placeDetectionManager);
    }

    @VisibleForTesting
    ScreenStateDetector getScreenStateDetector() {
        return screenStateDetector;
    }

    /**
     * Attaches analytics log generators to the components built in the constructor; some are
     * hooked up in several places, such as the context generator, which hears location callbacks,
     * place proximity and context changes.
     */
    private void registerLogs(@NonNull HerowInitializer herowInitializer) {
        HerowLogsManager herowLogsManager = HerowLogsManager.getInstance();

        LogGeneratorBleStatus logGeneratorBleStatus = new LogGeneratorBleStatus(herowLogsManager);
        bluetoothManager.setBleStatusListener(logGeneratorBleStatus);
        // The Bluetooth manager becomes an app state listener here, next to its BLE status logger.
        herowInitializer.registerAppStateListener(bluetoothManager);

        LogGeneratorLocationStatus logGeneratorLocationStatus = new LogGeneratorLocationStatus(herowLogsManager, dataHolder);
        herowInitializer.registerActivityLifecycleCallbacks(logGeneratorLocationStatus);
        herowInitializer.registerPermissionListener(logGeneratorLocationStatus);
        // Adds both location permissions to the initializer's check list, so the location status
        // logger registered as a permission listener just above hears about them.
        herowInitializer.addPermissionsToCheck(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        herowInitializer.registerActivityLifecycleCallbacks(new LogGeneratorNotificationStatus(herowLogsManager, dataHolder));
        herowInitializer.registerActivityLifecycleCallbacks(new LogGeneratorWifiStatus(herowLogsManager, dataHolder));

        LogGeneratorRedirectInAppAction logGeneratorRedirectInAppAction = new LogGeneratorRedirectInAppAction(herowLogsManager);
        herowInitializer.registerActivityLifecycleCallbacks(logGeneratorRedirectInAppAction);
        globalContextProvider.registerContextListener(logGeneratorRedirectInAppAction);

        LogGeneratorRedirectNotification logGeneratorRedirectNotification = new LogGeneratorRedirectNotification(herowLogsManager);
        globalContextProvider.registerContextListener(logGeneratorRedirectNotification);
        // Registered through a static method of the click receiver rather than on an instance.
        NotificationClickedReceiver.registerPlaceResult(logGeneratorRedirectNotification);

        LogGeneratorNotificationCreation logGeneratorNotificationCreation = new LogGeneratorNotificationCreation(herowLogsManager);
        enterGlobalNotificationManager.registerPlaceResult(logGeneratorNotificationCreation);


        // The notification creation logger also receives location callbacks from the geo manager.
        herowGeoDetectionManager.registerLocationCallback(logGeneratorNotificationCreation);

        LogGeneratorInAppActionCreation logGeneratorInAppActionCreation = new LogGeneratorInAppActionCreation(herowLogsManager);
        inAppActionManager.registerPlaceResult(logGeneratorInAppActionCreation);

        LogGeneratorContext logGeneratorContext = new LogGeneratorContext(herowLogsManager);
        herowGeoDetectionManager.registerLocationCallback(logGeneratorContext);
        placeDetectionManager.registerPlaceInProximity(logGeneratorContext);
        globalContextProvider.registerContextListener(logGeneratorContext);

        // The two filter loggers share a class and differ only in the subtype tag: one for enter
        // notifications, one for enter-welcome notifications.
        LogGeneratorNotificationFilter logGeneratorNotificationEnterOnlyFilter = new LogGeneratorNotificationFilter(herowLogsManager, HerowLogData.SUB_TYPE.ENTER_NOTIFICATION_FILTER);
        enterGlobalNotificationManager.setEnterNotificationFilterListener(logGeneratorNotificationEnterOnlyFilter);
        LogGeneratorNotificationFilter logGeneratorNotificationEnterWelcomeOnlyFilter = new LogGeneratorNotificationFilter(herowLogsManager, HerowLogData.SUB_TYPE.ENTER_WELCOME_NOTIFICATION_FILTER);
        enterGlobalNotificationManager.setEnterWelcomeNotificationFilterListener(logGeneratorNotificationEnterWelcomeOnlyFilter);

        LogGeneratorFuseState logGeneratorFuseState = new LogGeneratorFuseState(herowLogsManager);
        herowGeoDetectionManager.registerFuseActivationCallback(logGeneratorFuseState);

        LogGeneratorNetworkError logGeneratorNetworkError = new LogGeneratorNetworkError(herowLogsManager);
        // Uses the public setter, so the network error logger reaches the place resolver, the push
        // resolver and the geo manager; a later setErrorProviderListener call passes its own
        // listener to the same three.
        setErrorProviderListener(logGeneratorNetworkError);

        // The power saver logger is created only on API 23+ (Android M) and the standby bucket
        // logger only on API 28+ (Android P); no reference to either is kept here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new LogGeneratorPowerSaverStatus(applicationContext, dataHolder, herowLogsManager);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            new LogGeneratorBucketStatus(applicationContext, dataHolder, herowLogsManager);
        }
    }

    @Override
    public void registerInProximityInBackground(@NonNull InProximityInBackground<HerowPlaceNotification> inProximityInBackground) {
        // Background subscribers receive HerowPlaceNotification places from the bridge alongside
        // the internal enter notification manager.
        bridgeBeaconContentPlace.registerInProximityInBackground(inProximityInBackground);
    }

    @Override
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<HerowPlaceNotification> inProximityInBackground) {
        bridgeBeaconContentPlace.unregisterInProximityInBackground(inProximityInBackground);
    }

    @Override
    public void registerInProximityInForeground(@NonNull InProximityInForeground<HerowPlaceInAppAction> inProximityInForeground) {
        // Foreground subscribers receive HerowPlaceInAppAction places from the bridge alongside
        // the internal in-app action and notification managers.
        bridgeBeaconContentPlace.registerInProximityInForeground(inProximityInForeground);
    }

    @Override
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<HerowPlaceInAppAction> inProximityInForeground) {
        bridgeBeaconContentPlace.unregisterInProximityInForeground(inProximityInForeground);
    }

    /**
     * Location callbacks are held by the geo manager, which also feeds the context and
     * notification creation loggers added in registerLogs.
     */
    public void registerLocationCallback(LocationCallback locationCallback) {
        herowGeoDetectionManager.registerLocationCallback(locationCallback);
    }

    public void unregisterLocationCallback(LocationCallback locationCallback) {
        herowGeoDetectionManager.unregisterLocationCallback(locationCallback);
    }

    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        herowGeoDetectionManager.registerContextListener(contextListener);
    }

    public void addInAppActionConditions(InAppActionConditions inAppActionConditions) {
        inAppActionManager.addInAppActionConditions(inAppActionConditions);
    }

    /**
     * Passed to the in-app action manager; unregisterInAppActionListener removes it again.
     */
    public void registerInAppActionListener(InAppActionListener inAppActionListener) {
        inAppActionManager.setInAppActionListener(inAppActionListener);
    }

    public void unregisterInAppActionListener() {
        inAppActionManager.removeInAppActionListener();
    }

    /**
     * Adds a place result listener next to the notification creation logger registered in
     * registerLogs.
     */
    public void addNotificationCreationListener(PlaceResult placeResult) {
        enterGlobalNotificationManager.registerPlaceResult(placeResult);
    }

    public void registerEnterNotificationBuilder(NotificationBuilder notificationBuilder) {
        enterGlobalNotificationManager.registerEnterNotificationBuilder(notificationBuilder);
    }

    public void registerEnterWelcomeNotificationBuilder(NotificationBuilder notificationBuilder) {
        enterGlobalNotificationManager.registerEnterWelcomeNotificationBuilder(notificationBuilder);
    }

    public void registerEnterNotificationTask(NotificationTask notificationTask) {
        enterGlobalNotificationManager.registerEnterNotificationTask(notificationTask);
    }

    public void registerEnterWelcomeNotificationTask(NotificationTask notificationTask) {
        enterGlobalNotificationManager.registerEnterWelcomeNotificationTask(notificationTask);
    }

    public void registerNotificationFilter(NotificationFilter notificationFilter) {
        enterGlobalNotificationManager.registerNotificationFilter(notificationFilter);
    }

    public void addNotificationFilter(NotificationFilter notificationFilter) {
        enterGlobalNotificationManager.addNotificationFilter(notificationFilter);
    }

    /**
     * Sets the field, persists it and applies storage before telling the notification and in-app
     * managers; the constructor only reads the stored value back into the field.
     */
    public void enableDemoAccessibility() {
        isAccessibilityDemoEnabled = true;
        dataHolder.putBoolean(KEY_IS_ACCESSIBILITY_ENABLED,isAccessibilityDemoEnabled);
        dataHolder.apply();
        enterGlobalNotificationManager.enableDemoAccessibility();
        inAppActionManager.enableDemoAccessibility();
    }

    /**
     * Same steps as enableDemoAccessibility, with false stored.
     */
    public void disableDemoAccessibility() {
        isAccessibilityDemoEnabled = false;
        dataHolder.putBoolean(KEY_IS_ACCESSIBILITY_ENABLED,isAccessibilityDemoEnabled);
        dataHolder.apply();
        enterGlobalNotificationManager.disableDemoAccessibility();
        inAppActionManager.disableDemoAccessibility();
    }

    public boolean isDemoAccessibilityEnabled() {
        return isAccessibilityDemoEnabled;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Each sub-parameter is applied only when present, so a partial update leaves the other
     * components' settings as they were; on API 26+ the notification channel is then created on
     * every call, whatever changed.
     */
    @Override
    public void updateParameters(@NonNull AdtagPlaceManagerParameter placeParameters) {

        if (placeParameters.getBluetoothParameters() != null) {
            bluetoothManager.updateParameters(placeParameters.getBluetoothParameters());
        }
        if (placeParameters.getBeaconDetectionParameter() != null) {
            herowBeaconManager.updateParameters(placeParameters.getBeaconDetectionParameter());
        }
        if (placeParameters.getEnterGlobalNotificationManagerUpdater() != null) {
            enterGlobalNotificationManager.updateParameters(placeParameters.getEnterGlobalNotificationManagerUpdater());
        }
        if (notificationChannelManager != null) {
            notificationChannelManager.createChannel();
        }
    }

    /**
     * true routes content resolution through the push resolver and false back through the place
     * resolver; both share one provider but are separate objects, and forceGeofencesFetch resets
     * both.
     */
    public void updatePlaceDetectionParameters(boolean usePushContentProvider) {
        if (usePushContentProvider) {
            placeDetectionManager.updateParameters(new PlaceProximityManagerUpdater(pushContentResolver));
        } else {
            placeDetectionManager.updateParameters(new PlaceProximityManagerUpdater(placeContentResolver));
        }
    }
    /**
     * A null argument is ignored and the current geo settings stay in force.
     */
    public void updateGeoDetectionParameters(GeoDetectionParameter geoDetectionParameters) {
        if (geoDetectionParameters != null) {
            herowGeoDetectionManager.updateParameters(geoDetectionParameters);
        }
        
    }

    /**
     * A null argument is ignored and the context provider keeps its current settings.
     */
    public void updateGlobalContextProvider(ContextParameters globalContextParameters) {
        if (globalContextParameters != null) {
            globalContextProvider.updateParameters(globalContextParameters);
        }
    }

    /**
     * Clears only the place resolver's cache; the push resolver and the bridge cache stay as they
     * are, unlike in forceGeofencesFetch.
     */
    public void clearCache() {
        placeContentResolver.clearCache();
    }

    @VisibleForTesting
    PlaceDetectionManager getPlaceDetectionManager() {
        return placeDetectionManager;
    }
    @VisibleForTesting
    BeaconDetectionManager getBeaconDetectionManager() {
        return herowBeaconManager.getBeaconDetectionManager();
    }

    /**
     * One listener is shared by the three network-facing components.
     */
    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        placeContentResolver.setErrorProviderListener(errorProviderListener);
        pushContentResolver.setErrorProviderListener(errorProviderListener);
        herowGeoDetectionManager.setErrorProviderListener(errorProviderListener);
    }

    public void registerUserMovementCallback(UserMovementCallback userMovementCallback) {
        herowGeoDetectionManager.registerUserMovementCallback(userMovementCallback);
    }

    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        herowGeoDetectionManager.registerPlaceInProximityInBackground(placeInProximityInBackground);
    }

    public void registerGeofencingCallback(GeofencingCallback geofencingCallback) {
        herowGeoDetectionManager.registerGeofencingCallback(geofencingCallback);
    }

    /**
     * Injects a fake detection of the given UUID and signal strength through the mock source,
     * which the place detection manager handles like a real beacon.
     */
    public void emit(@NonNull String uuid, int rssi) {
        mockDetectionManager.emit(uuid, rssi);
    }

    /**
     * Same as the UUID-only variant, with major and minor passed as strings.
     */
    public void emit(@NonNull String uuid, @NonNull String major, @NonNull String minor, int rssi) {
        mockDetectionManager.emit(uuid, major, minor, rssi);
    }

    /**
     * Asks the mock source to stop emitting after the given delay, whose unit is defined by
     * MockDetectionManager.
     */
    public void stopEmittingIn(int delay) {
        mockDetectionManager.stopEmittingIn(delay);
    }

    /**
     * Resets the beacon, geo and notification managers; the resolvers and the bridge cache are
     * reset by forceGeofencesFetch instead.
     */
    @Override
    public void reset() {
        herowBeaconManager.reset();
        herowGeoDetectionManager.reset();
        enterGlobalNotificationManager.reset();
    }

    /**
     * Asks the geo manager to fetch geofences again, then resets both resolvers and clears the
     * bridge cache.
     */
    public void forceGeofencesFetch() {
        herowGeoDetectionManager.forceGeofencesFetch();
        placeContentResolver.reset();
        pushContentResolver.reset();
        bridgeBeaconContentPlace.clearCache();
    }

}
