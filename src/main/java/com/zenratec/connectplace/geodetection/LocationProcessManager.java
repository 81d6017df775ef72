/*
 * Turns each location update into place-proximity notifications, refetching nearby places from the
 * place provider only when needed. A location enters through onLocationUpdate, which either waits
 * for a running fetch, starts a fetch with fetchPlaces, or runs the selection at once through
 * runProcess. The provider answers through updatePlaces or onPlacesLoadingFail, because the
 * manager registers itself as the provider's notifier; both answers replay the location that
 * arrived while the fetch ran. runProcess feeds the placeSelector and locationManager, then posts
 * the selected places to the foreground or background listeners on the main thread. After a
 * failure, providerCallErrorLimiter can hold back later fetches, and in that case the selection
 * runs on the places already held.
 */
package com.zenratec.connectplace.geodetection;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.bgthread.foregroundNotification.ForegroundNotificationTaskService;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.location.LocationManager;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.location.background.ForegroundOneTimeLocationTask;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceSelector;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.parameters.LocationProcessParameter;
import com.zenratec.connectplace.geodetection.restorer.GeoPlaceRestorer;
import com.zenratec.connectplace.provider.ProviderCallErrorLimiter;
import com.zenratec.connectplace.provider.ProviderCallErrorLimiterDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * The GeoPlaceLocation type parameter ties the provider, the selector and the location manager to
 * one location type, so places flow between them without casts.
 */
public class LocationProcessManager<GeoPlaceLocation extends PlaceLocation> implements AppStateListener, LocationCallback,
        ParameterUpdater<LocationProcessParameter>,
        PlaceInProximityDetectorInForeground, PlaceInProximityDetectorInBackground,
        PlaceLoaderNotifier<GeoPlaceLocation>, Reset {

    private static final String TAG = "LocationProcessManager";

    private final Context applicationContext;
    private final DetectionManager<?> detectionManager;
    private final ProviderCallErrorLimiter providerCallErrorLimiter;
    private final PlaceProvider<GeoPlaceLocation> placeProvider;
    private final PlaceSelector<GeoPlaceLocation> placeSelector;
    private final List<PlaceInProximityInForeground> placeInProximityInForegrounds;
    private final List<PlaceInProximityInBackground> placeInProximityInBackgrounds;
    private ErrorProviderListener errorProviderListener;
    private LocationManager<GeoPlaceLocation> locationManager;

    /**
     * Listener callbacks are posted here, so they run on the main thread whichever thread
     * delivered the location or the fetch result.
     */
    private final Handler handlerOnMainLooper = new Handler(Looper.getMainLooper());

    /**
     * DispatchRunnable reads this when it runs, not when it is posted, so the app state at
     * dispatch time picks the listener list.
     */
    private boolean isOnBackground = false;

    /**
     * Set by the first successful updatePlaces and cleared only by reset or the test setter. While
     * it is false, every location leads to a fetch instead of a selection.
     */
    private boolean isPlacesLoaded;
    /**
     * Set after a failed fetch so the replayed location skips the fetch decision and runs the
     * selection, even while another fetch is in progress. It is cleared at the start of
     * runProcess.
     */
    private boolean forceDispatch;
    private LocationProcessParameter parameters;
    /**
     * The location the current places were fetched around, and the reference point for the
     * distance test in placesNeedUpdate.
     */
    private Location lastLocationAssociatedToUpdate;

    /**
     * Always the newest location received, kept so forceGeofencesFetchFromPlaceProvider can fetch
     * around it.
     */
    private LocationResult lastLocationResult;
    /**
     * The newest location not yet run through runProcess. updatePlaces and onPlacesLoadingFail
     * replay it once a fetch ends.
     */
    private LocationResult lastUntreatedLocationResult;

    /**
     * Expiry time of the current places, in the units of Clock.getCurrentTime. The value 0 counts
     * as already expired.
     */
    private long nextUpdateTime;

    /**
     * Creates only the two listener lists. Every collaborator and the parameters stay null, and
     * DispatchRunnable's detectionManager check turns dispatch into a no-op.
     */
    public LocationProcessManager() {
        applicationContext = null;
        detectionManager = null;
        providerCallErrorLimiter = null;
        placeProvider = null;
        placeSelector = null;
        placeInProximityInBackgrounds = new ArrayList<>();
        placeInProximityInForegrounds = new ArrayList<>();
    }

    public LocationProcessManager(Context applicationContext,
                                  DetectionManager<?> detectionManager,
                                  ProviderCallErrorLimiter providerCallErrorLimiter,
                                  PlaceProvider<GeoPlaceLocation> placeProvider,
                                  PlaceSelector<GeoPlaceLocation> placeSelector,
                                  LocationManager<GeoPlaceLocation> locationManager) {
        this.applicationContext = applicationContext;
        this.detectionManager = detectionManager;
        this.providerCallErrorLimiter = providerCallErrorLimiter;
        this.placeProvider = placeProvider;
        this.placeSelector = placeSelector;
        this.locationManager = locationManager;
        // Default parameters, in force until updateParameters replaces them.
        parameters = new LocationProcessParameter(10000, 250, 3600000L);
        nextUpdateTime = 0;

        // Without this registration the provider's results would never reach updatePlaces or
        // onPlacesLoadingFail.
        this.placeProvider.registerPlaceLoaderNotifier(this);

        placeInProximityInForegrounds = new ArrayList<>();
        placeInProximityInBackgrounds = new ArrayList<>();
    }

    public LocationProcessManager(Context applicationContext,
                                  DetectionManager<?> detectionManager,
                                  PlaceProvider<GeoPlaceLocation> placeProvider,
                                  PlaceSelector<GeoPlaceLocation> placeSelector,
                                  LocationManager locationManager) {
        // Uses the default error limiter when the caller supplies none.
        this(applicationContext, detectionManager, new ProviderCallErrorLimiterDefault(), placeProvider, placeSelector, locationManager);
    }

    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        this.errorProviderListener = errorProviderListener;
    }

    @Override
    public void onLocationUpdate(LocationResult locationResult) {
        Logger.d(TAG, "Location updates: locationResult=" + locationResult);
        Logger.d(TAG, "isPlacesLoaded=" + isPlacesLoaded + " | forceDispatch=" + forceDispatch);

        lastUntreatedLocationResult = locationResult;

        lastLocationResult = locationResult;

        // Selection runs only when places are loaded and either no fetch is running or
        // forceDispatch is set. With forceDispatch, no fetch is tried. Otherwise stale or distant
        // places trigger a fetch, and if the limiter refuses it (fetchPlaces returns false), the
        // selection still runs on the current places.
        if (isPlacesLoaded && (!fetchInProgress() || forceDispatch)) {
            boolean load = false;
            if (!forceDispatch) {
                load = placesNeedUpdate(locationResult.getLastLocation());
            }

            if (load) {
                Logger.d(TAG, "Geofences need to be updated - launch fetching - launch fetch");
                load = fetchPlaces(lastLocationResult.getLastLocation());
            }

            if (!load) {
                // run the process
                Logger.d(TAG, "Not fetched, do run process");
                // Either no refresh was needed or the fetch was refused, so the selection uses the
                // places already held.
                runProcess(locationResult);
            }
        } else if (fetchInProgress()) {
            // do nothing - wait for fetch to finish to run process
            Logger.d(TAG, "fetch in progress - waiting");
        } else {
            Logger.d(TAG, "No geofences - launch fetch");
            // The return value is ignored. If the limiter blocks this fetch, the location stays
            // untreated until a later update or fetch result.
            fetchPlaces(locationResult.getLastLocation());
        }
    }

    boolean fetchInProgress() {
        return placeProvider.fetchInProgress();
    }

    @VisibleForTesting
    synchronized void runProcess(LocationResult locationResult) {
        Logger.d(TAG, "run process to select place: " + locationResult);
        forceDispatch = false;
        lastUntreatedLocationResult = null;
        locationManager.updateGeoDetectionState(locationResult);
        placeSelector.resetNeedConfirmPlaceExit();
        List geofences = placeSelector.selectGeofences(locationResult);
        List inPlaces = placeSelector.selectInPlaces(locationResult);
        locationManager.computeNextAction(inPlaces, placeSelector.selectClosestPlace(), geofences);
        notifyDelegates(inPlaces);

        // When the selector asks to confirm that a place was left, a one-time foreground location
        // task is launched to get a fresh fix.
        if(placeSelector.needConfirmPlaceExit()) {
            ForegroundOneTimeLocationTask locationTask = new ForegroundOneTimeLocationTask(new LocationRequestBuilder());
            ForegroundNotificationTaskService.launchForegroundNotificationTask(applicationContext, locationTask);
        }
    }

    @VisibleForTesting
    void notifyDelegates(List<Place> inPlaces) {
        Logger.d(TAG, "notifyDelegates: ");
        // The listeners are not called here: they run later on the main thread, with the list
        // built by this run.
        handlerOnMainLooper.post(new DispatchRunnable(inPlaces));
    }

    @Override
    public void updatePlaces(PlaceProvider placeProvider,
                             FetchInfo fetchInfo,
                             List<GeoPlaceLocation> places) {
        Logger.d(TAG, "Update places: this.lastUntreatedLocationResult=" + this.lastUntreatedLocationResult);
        // The distance reference is the location the fetch was made for, not the device's current
        // location.
        lastLocationAssociatedToUpdate = fetchInfo.getLocation().convertToNativeLocation();
        isPlacesLoaded = true;

        // The expiry comes back from the FetchInfo that fetchPlaces built, which was now plus
        // timeToRenewFetch.
        nextUpdateTime = fetchInfo.getNextUpdateTime();

        placeSelector.updatePlaces(placeProvider, fetchInfo, places);

        // Records a successful call, which feeds the waiting time that fetchPlaces checks.
        providerCallErrorLimiter.addSuccess();

        // The location that arrived during the fetch is now evaluated against the new places. With
        // isPlacesLoaded true, it goes through the distance and expiry test again.
        if (lastUntreatedLocationResult != null) {
            onLocationUpdate(lastUntreatedLocationResult);
        }
    }

    @Override
    public void onPlacesLoadingFail(PlaceProvider placeProvider,
                                    FetchInfo fetchInfo,
                                    ErrorProviderInfo errorResponse) {
        Logger.d(TAG,"/!\\ Fail to load places /!\\");
        // Each recorded error feeds the limiter's getWaitingTime, which can make fetchPlaces
        // refuse later calls.
        providerCallErrorLimiter.addError();

        if(errorProviderListener!=null){
            errorProviderListener.onProviderError(TAG, errorResponse.getCode(), errorResponse.getDescription(), null);
        }

        // If places were loaded earlier, the replay runs the selection on the old places. If none
        // were ever loaded, onLocationUpdate ignores forceDispatch and tries to fetch again,
        // subject to the limiter.
        if (lastUntreatedLocationResult != null) {
            forceDispatch = true;
            onLocationUpdate(lastUntreatedLocationResult);
        }
    }

    @VisibleForTesting
    boolean placesNeedUpdate(Location location) {
        boolean update;
        if (!isPlacesLoaded) {
            // no places loaded
            update = true;
        } else if (nextUpdateTime < Clock.getCurrentTime()) {
            // update time is reached
            update = true;
        } else {
            // distance to fetch location is more than distanceToRenewFetch
            float distanceToLastLocationAssociatedToUpdate = location.distanceTo(lastLocationAssociatedToUpdate);
            update = distanceToLastLocationAssociatedToUpdate > parameters.getDistanceToRenewFetch();
        }
        return update;
    }

    @VisibleForTesting
    boolean fetchPlaces(Location location) {
        Logger.d(TAG, "Fetch location=" + location);
        boolean success;
        // A waiting time of zero or less allows the call. The returned true means only that a
        // request was issued: its outcome arrives later through updatePlaces or
        // onPlacesLoadingFail.
        if (providerCallErrorLimiter.getWaitingTime() <=0) {
            Logger.d(TAG,"Fetch places from PlaceProvider");
            placeProvider.fetchPlaces(new FetchInfo(
                    location,
                    parameters.getRadiusToFetchGeofences(),
                    Clock.getCurrentTime() + parameters.getTimeToRenewFetch())
            );
            success = true;
        } else {
            String message = "provider can't be called before " + providerCallErrorLimiter.getWaitingTime() + " ms";
            Logger.d(TAG, message);
            if(errorProviderListener!=null){
                Logger.d(TAG, "Fetch error report");
                // Code -2 reports a call refused by the limiter, as opposed to an error from the
                // provider.
                errorProviderListener.onProviderError(TAG, -2, message, null);
            }
            success = false;
        }
        return success;
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        // Duplicates are not filtered, so a listener registered twice is called twice per
        // dispatch.
        placeInProximityInForegrounds.add(placeInProximityInForeground);
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        placeInProximityInBackgrounds.add(placeInProximityInBackground);
    }

    @Override
    public void onAppInForeground() {
        isOnBackground = false;
    }

    @Override
    public void onAppInBackground() {
        isOnBackground = true;
    }

    @Override
    public void updateParameters(@NonNull LocationProcessParameter parameters) {
        // The new values apply to the next expiry and distance test and to the next fetch. The
        // nextUpdateTime already stored is kept.
        this.parameters = parameters;
    }

    void setNextUpdateTime(long nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    @VisibleForTesting
    boolean isOnBackground() {
        return isOnBackground;
    }

    @VisibleForTesting
    void setOnBackground(boolean onBackground) {
        isOnBackground = onBackground;
    }

    @VisibleForTesting
    boolean isPlacesLoaded(){
        return isPlacesLoaded;
    }

    @VisibleForTesting
    void setPlacesLoaded(boolean isPlacesLoaded) {
        this.isPlacesLoaded = isPlacesLoaded;
    }

    @VisibleForTesting
    boolean isForceDispatch() {
        return forceDispatch;
    }

    @VisibleForTesting
    Location getLastLocationAssociatedToUpdate() {
        return lastLocationAssociatedToUpdate;
    }

    @VisibleForTesting
    void setLastLocationAssociatedToUpdate(Location lastLocationAssociatedToUpdate) {
        this.lastLocationAssociatedToUpdate = lastLocationAssociatedToUpdate;
    }

    @VisibleForTesting
    LocationResult getLastLocationResult() {
        return lastLocationResult;
    }

    @VisibleForTesting
    LocationResult getLastUntreatedLocationResult() {
        return lastUntreatedLocationResult;
    }

    @VisibleForTesting
    void setLastUntreatedLocationResult(LocationResult lastUntreatedLocationResult) {
        this.lastUntreatedLocationResult = lastUntreatedLocationResult;
    }

    @VisibleForTesting
    LocationProcessParameter getParameters() {
        return parameters;
    }

    @Override
    public void reset() {
        // Clearing isPlacesLoaded makes the next location fetch again. Setting nextUpdateTime to 0
        // makes the places count as expired.
        isPlacesLoaded = false;
        nextUpdateTime = 0;
        if (placeProvider instanceof GeoPlaceRestorer) {
            ((GeoPlaceRestorer<GeoPlaceLocation>)placeProvider).reset();
        }
    }

    /**
     * Calls the restorer directly, so neither the error limiter nor the fetchInProgress check
     * applies. Nothing happens unless the provider is a GeoPlaceRestorer and a location has
     * already arrived. The result still arrives through updatePlaces, because the same provider
     * object holds this manager as its notifier.
     */
    void forceGeofencesFetchFromPlaceProvider() {
        if (placeProvider instanceof GeoPlaceRestorer) {
            GeoPlaceRestorer<GeoPlaceLocation> restorer = (GeoPlaceRestorer<GeoPlaceLocation>) placeProvider;
            restorer.reset();
            if (lastLocationResult != null) {
                Location location = lastLocationResult.getLastLocation();
                long nextUpdateTime = Clock.getCurrentTime() + parameters.getTimeToRenewFetch();
                FetchInfo fetchInfo = new FetchInfo(location, parameters.getRadiusToFetchGeofences(), nextUpdateTime);
                restorer.fetchPlaces(fetchInfo);
            }
        }
    }

    class DispatchRunnable implements Runnable {

        private final List<Place> places;

        public DispatchRunnable(List<Place> places) {
            this.places = places;
        }

        @Override
        public void run() {
            if (detectionManager != null) {
                // Only one listener list is notified per dispatch, chosen by the app state at run
                // time.
                if (isOnBackground) {
                    for (PlaceInProximityInBackground placeInProximityInBackground : placeInProximityInBackgrounds) {
                        placeInProximityInBackground.placesInProximityInBackground(detectionManager, places);
                    }
                } else {
                    for (PlaceInProximityInForeground placeInProximityInForeground : placeInProximityInForegrounds) {
                        placeInProximityInForeground.placesInProximityInForeground(detectionManager, places);
                    }
                }
            }
        }
    }
}
