/*
 * Forwards background detections into the shared PlaceProximityMerger and hands successfully
 * resolved place contents to background callbacks, but only while the app is in the background. It
 * registers itself as a resolver listener in its constructor. isOnBackground, set by the app-state
 * callbacks, gates every dispatch.
 */
package com.zenratec.connectplace.placedetection;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.ResolverListener;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaceProximityBackgroundMerger<MyPlaceContent extends PlaceContent>
        implements PlaceInProximityInBackground,
        BackgroundPlacesDetector<MyPlaceContent>,
        ResolverListener<MyPlaceContent>,
        AppStateListener {

    private static final String TAG = "PlaceProximityBackgroundMerger";

    /**
     * As a copy-on-write set, callbacks may register or unregister while dispatch iterates, and a
     * callback added twice is kept once.
     */
    private final Set<InProximityInBackground<MyPlaceContent>> proximityBackgroundSet = new CopyOnWriteArraySet<>();
    private final PlaceProximityMerger placeProximityMerger;
    /**
     * Starts false, so results resolved before the first onAppInBackground are not delivered.
     */
    private boolean isOnBackground = false;

    public PlaceProximityBackgroundMerger(PlaceProximityMerger placeProximityMerger) {
        this.placeProximityMerger = placeProximityMerger;
        placeProximityMerger.registerResolverListener(this);
    }

    @Override
    public void placesInProximityInBackground(DetectionManager<?> detectionManager, List<Place> places) {
        // This only hands places to the merger; background callbacks are reached through
        // onResolve, not here.
        placeProximityMerger.merge(detectionManager, places);
    }

    @Override
    public void registerInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        // Unlike the foreground merger, a new callback gets no replay of earlier contents.
        this.proximityBackgroundSet.add(inProximityInBackground);
    }

    @Override
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        proximityBackgroundSet.remove(inProximityInBackground);
    }

    @Override
    public void onResolve(@NonNull ResolverInfo<MyPlaceContent> resolverInfo) {
        Logger.d(TAG, "Status: " + resolverInfo.getStatus().getValue() + ", message: " + resolverInfo.getStatus().name());
        // Statuses other than SUCCESS are only logged, and their content list is never dispatched.
        if (resolverInfo.getStatus() == ProviderStatus.SUCCESS) {
            dispatch(resolverInfo.getContentPlaceList());
        }
    }

    public final void dispatch(@NonNull List<MyPlaceContent> contents) {
        // Contents arriving while the app is in the foreground are dropped, not queued for later.
        if (isOnBackground) {
            for (InProximityInBackground<MyPlaceContent> inProximityInBackground : proximityBackgroundSet) {
                inProximityInBackground.proximityContentsInBackground(contents);
            }
        }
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
    public void onResolvingInProgress() {
        // nothing
    }

    @VisibleForTesting
    void setIsOnBackground(boolean onBackground) {
        isOnBackground = onBackground;
    }
}
