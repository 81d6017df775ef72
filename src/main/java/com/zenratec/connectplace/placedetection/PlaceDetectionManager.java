/*
 * Wires detection managers, a shared PlaceProximityMerger and two dispatching mergers into one
 * facade. Detection managers report places to the foreground or background merger, and both
 * mergers pass them to the shared merger's merge. Resolved contents come back to both mergers as
 * resolver listeners, and each merger forwards them to its registered callbacks only in its own
 * app state. App-state changes fan out through appStateListeners, and a health-check manager fans
 * out to the detection managers.
 */
package com.zenratec.connectplace.placedetection;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.screen.ScreenStateListener;
import com.zenratec.connectplace.placedetection.updater.PlaceProximityManagerUpdater;
import com.zenratec.connectplace.provider.PlaceContentResolverWithListener;
import com.zenratec.connectplace.provider.Resolver;
import com.zenratec.connectplace.provider.ResolverListenerRegister;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unused"})
public final class PlaceDetectionManager<MyPlaceContent extends PlaceContent> implements AppStateListener,
        ParameterUpdater<PlaceProximityManagerUpdater>,
        ForegroundPlacesDetector<MyPlaceContent>,
        BackgroundPlacesDetector<MyPlaceContent>,
        ProximityHealthCheckManagerRegister,
        ScreenStateListener {

    // Listeners are notified in insertion order: the background merger, then the foreground
    // merger, then detection managers in the order they were added.
    private final List<AppStateListener> appStateListeners;
    private final PlaceProximityMerger<MyPlaceContent> placeProximityMerger;
    private final PlaceProximityForegroundMerger<MyPlaceContent> placeProximityForegroundMerger;
    private final PlaceProximityBackgroundMerger<MyPlaceContent> placeProximityBackgroundMerger;
    // Detection managers receive health-check managers through this list. A manager added after
    // setProximityHealthCheckManager does not get the earlier one.
    private final List<ProximityHealthCheckManagerRegister> healthCheckManagerRegisters;
    // Being a set, this holds each detection manager once, while the two lists above take a
    // repeated add again.
    private final Set<DetectionManager<?>> detectionManagers;

    private final WeakReference<Context> applicationContext;


    public PlaceDetectionManager(@NonNull Context context, PlaceContentResolverWithListener<MyPlaceContent> myPlaceContentResolver) {
        // Keeps the application context rather than the caller's context, and holds it only
        // weakly.
        applicationContext = new WeakReference<>(context.getApplicationContext());
        placeProximityMerger = new PlaceProximityMerger<>(myPlaceContentResolver);
        appStateListeners = new ArrayList<>();
        // Constructing each merger registers it as a resolver listener on placeProximityMerger, so
        // both receive resolve results from here on.
        placeProximityForegroundMerger = new PlaceProximityForegroundMerger<>(placeProximityMerger);
        placeProximityBackgroundMerger = new PlaceProximityBackgroundMerger<>(placeProximityMerger);
        healthCheckManagerRegisters = new ArrayList<>();
        detectionManagers = new HashSet<>();

        // Only the two mergers listen until addDetectionManager appends more.
        appStateListeners.add(placeProximityBackgroundMerger);
        appStateListeners.add(placeProximityForegroundMerger);
    }

    /*
    APP STATE LISTENER
     */

    @Override
    public void onScreenOn() {
        // Turning the screen on asks the shared merger to refresh its current places; app-state
        // listeners are not involved.
        placeProximityMerger.refreshActualPlaces();
    }

    @Override
    public void onAppInForeground() {
        // The mergers switch their flags before any detection manager hears the change, because
        // they were added to the list first.
        for (AppStateListener appStateListener : appStateListeners) {
            appStateListener.onAppInForeground();
        }
    }

    @Override
    public void onAppInBackground() {
        for (AppStateListener appStateListener : appStateListeners) {
            appStateListener.onAppInBackground();
        }
    }

    /*
    PLACE IN PROXIMITY
     */

    @Override
    public void registerInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        placeProximityForegroundMerger.registerInProximityInForeground(inProximityInForeground);
    }

    @Override
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        placeProximityForegroundMerger.unregisterInProximityInForeground(inProximityInForeground);
    }

    @Override
    public void registerInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        placeProximityBackgroundMerger.registerInProximityInBackground(inProximityInBackground);
    }

    @Override
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        placeProximityBackgroundMerger.unregisterInProximityInBackground(inProximityInBackground);
    }

    @Override
    public void updateParameters(@NonNull PlaceProximityManagerUpdater updater) {
        // A null resolver leaves the current parameters and listener registrations untouched.
        Resolver resolver = updater.getResolver();
        if (resolver != null) {
            placeProximityMerger.updateParameters(updater.getResolver());

            if (resolver instanceof ResolverListenerRegister) {
                ((ResolverListenerRegister) resolver).clear();
                // After the new resolver's registrations are cleared, both mergers are registered
                // again through placeProximityMerger so they keep receiving its results.
                placeProximityMerger.registerResolverListener(placeProximityForegroundMerger);
                placeProximityMerger.registerResolverListener(placeProximityBackgroundMerger);
            }
        }
    }

    /*
    HEALTH CHECK MANAGER REGISTER
     */
    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        // Forwards to every detection manager added so far.
        for (ProximityHealthCheckManagerRegister proximityHealthCheckManagerRegister : healthCheckManagerRegisters) {
            proximityHealthCheckManagerRegister.setProximityHealthCheckManager(proximityHealthCheckManager);
        }
    }

    /*
    DETECTION MANAGER
     */

    public final void addDetectionManager(@NonNull DetectionManager<?> detectionManager) {
        // Detections this manager reports in either app state now reach the matching merger and,
        // through it, placeProximityMerger.merge.
        detectionManager.registerPlaceInProximityInForeground(placeProximityForegroundMerger);
        detectionManager.registerPlaceInProximityInBackground(placeProximityBackgroundMerger);

        detectionManagers.add(detectionManager);
        healthCheckManagerRegisters.add(detectionManager);
        // From now on this manager also receives app-state changes, after both mergers.
        appStateListeners.add(detectionManager);
    }

    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        // This registers directly on the shared merger, bypassing the foreground and background
        // mergers.
        placeProximityMerger.registerPlaceInProximity(placeInProximity);
    }

    @VisibleForTesting
    PlaceProximityMerger<MyPlaceContent> getPlaceProximityMerger() {
        return placeProximityMerger;
    }

    @VisibleForTesting
    PlaceProximityForegroundMerger<MyPlaceContent> getPlaceProximityForegroundMerger() {
        return placeProximityForegroundMerger;
    }

    @VisibleForTesting
    PlaceProximityBackgroundMerger<MyPlaceContent> getPlaceProximityBackgroundMerger() {
        return placeProximityBackgroundMerger;
    }
}
