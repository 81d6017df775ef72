/*
 * Wraps a single geo-detection manager and exposes its setup and callback registration through one
 * object. The constructor takes the application context, global context provider and data holder
 * from the initializer, builds the manager with the supplied places provider, and then attaches
 * the initializer's proximity health-check manager. After that, every public method passes its
 * argument straight to that manager, so callbacks, parameters, reset and forced fetches all act on
 * the instance created here.
 */
package com.zenratec.herow.detection;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.GeofencingCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.detection.connection.HerowPlacesProvider;

@SuppressWarnings({"WeakerAccess", "unused"})
public class HerowGeoDetectionManager implements ParameterUpdater<GeoDetectionParameter>, Reset {

    // Set once in the constructor and never replaced, so every forwarding call below reaches the
    // same instance.
    private final GeoDetectionManager geoDetectionManager;

    public HerowGeoDetectionManager(@NonNull HerowInitializer herowInitializer,
                                    @NonNull HerowPlacesProvider placesProvider) {
        Context applicationContext = herowInitializer.getApplicationContext();
        GlobalContextProvider globalContextProvider = herowInitializer.getGlobalContextProvider();
        // The context is cast to Application, so the initializer must return an Application object
        // here. Any other Context type throws ClassCastException before the manager exists.
        geoDetectionManager = GeoDetectionManager.initInstance((Application) applicationContext,
                globalContextProvider,
                placesProvider,
                herowInitializer.getDataHolder());
        // Attached right after creation, so the manager has its health-check collaborator before
        // any caller can register callbacks or update parameters through this wrapper.
        geoDetectionManager.setProximityHealthCheckManager(herowInitializer.getProximityHealthCheckManager());

    }

    // Gives callers the underlying manager directly, for members this wrapper does not forward.
    public GeoDetectionManager getGeoDetectionManager() {
        return geoDetectionManager;
    }

    public void registerLocationCallback(@NonNull LocationCallback callback) {
        geoDetectionManager.registerLocationCallback(callback);
    }

    public void unregisterLocationCallback(@NonNull LocationCallback callback) {
        geoDetectionManager.unregisterLocationCallback(callback);
    }

    public void setErrorProviderListener(@NonNull ErrorProviderListener errorProviderListener) {
        geoDetectionManager.setErrorProviderListener(errorProviderListener);
    }

    @Override
    public void updateParameters(@NonNull GeoDetectionParameter parameter) {
        geoDetectionManager.updateParameters(parameter);
    }

    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        geoDetectionManager.registerContextListener(contextListener);
    }

    public void registerFuseActivationCallback(FuseActivationCallback fuseActivationCallback) {
        geoDetectionManager.registerFuseActivationCallback(fuseActivationCallback);
    }

    public void registerUserMovementCallback(UserMovementCallback userMovementCallback) {
        geoDetectionManager.registerUserMovementCallback(userMovementCallback);
    }

    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        geoDetectionManager.registerPlaceInProximityInBackground(placeInProximityInBackground);
    }

    public void registerGeofencingCallback(GeofencingCallback geofencingCallback) {
        geoDetectionManager.registerGeofencingCallback(geofencingCallback);
    }

    @Override
    public void reset() {
        geoDetectionManager.reset();
    }

    // Asks the underlying manager to fetch geofences now; how the fetch runs is left to that
    // manager.
    public void forceGeofencesFetch() {
        geoDetectionManager.forceGeofencesFetch();
    }
}
