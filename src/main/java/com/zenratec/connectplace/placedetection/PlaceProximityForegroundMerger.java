/*
 * Forwards foreground detections into the shared PlaceProximityMerger and delivers resolved place
 * contents to foreground callbacks while the app is in the foreground. It remembers the last
 * dispatched list, so a callback that registers mid-session gets it at once. It clears that memory
 * when the app goes to the background. Registration as a resolver listener happens in the
 * constructor.
 */
package com.zenratec.connectplace.placedetection;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.provider.ResolverListener;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaceProximityForegroundMerger<MyPlaceContent extends PlaceContent>
        implements PlaceInProximityInForeground,
        ForegroundPlacesDetector<MyPlaceContent>,
        ResolverListener<MyPlaceContent>,
        AppStateListener {

    private static final String TAG = "PlaceProximityForegroundMerger";

    private final Set<InProximityInForeground<MyPlaceContent>> proximityForegroundSet = new CopyOnWriteArraySet<>();
    private final PlaceProximityMerger placeProximityMerger;
    /**
     * Holds the last list delivered while in the foreground; it starts empty and is emptied when
     * the app goes to the background.
     */
    private List<MyPlaceContent> lastContents;
    /**
     * Starts false, so until onAppInForeground, dispatch ignores results and new callbacks get no
     * replay.
     */
    private boolean isOnForeground = false;

    public PlaceProximityForegroundMerger(PlaceProximityMerger placeProximityMerger) {
        this.placeProximityMerger = placeProximityMerger;
        this.placeProximityMerger.registerResolverListener(this);
        lastContents = new ArrayList<>();
    }

    @Override
    public void placesInProximityInForeground(DetectionManager<?> detectionManager, List<Place> places) {
        placeProximityMerger.merge(detectionManager, places);
    }

    @Override
    public void registerInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        proximityForegroundSet.add(inProximityInForeground);
        // The replay happens synchronously during registration and only while in the foreground.
        if (isOnForeground) {
            inProximityInForeground.proximityContentsInForeground(lastContents);
        }
    }

    @Override
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        proximityForegroundSet.remove(inProximityInForeground);
    }

    @Override
    public void onResolve(@NonNull ResolverInfo<MyPlaceContent> resolverInfo) {
        // Every status is dispatched, unlike the background merger, which passes on only SUCCESS;
        // the status is logged after delivery.
        dispatch(resolverInfo.getContentPlaceList());
        Logger.d(TAG, "Status: " + resolverInfo.getStatus().getValue() + ", message: " + resolverInfo.getStatus().name());
    }

    public final void dispatch(@NonNull List<MyPlaceContent> contents) {
        if (isOnForeground) {
            // Stored only while in the foreground, so a replay never shows contents resolved in
            // the background.
            lastContents = contents;
            for (InProximityInForeground<MyPlaceContent> inProximityInForeground : proximityForegroundSet) {
                inProximityInForeground.proximityContentsInForeground(contents);
            }
        }
    }

    @Override
    public void onAppInForeground() {
        isOnForeground = true;
    }

    @Override
    public void onAppInBackground() {
        // After a later return to the foreground, a callback registering before the next dispatch
        // is handed this empty list.
        lastContents.clear();
        isOnForeground = false;
    }

    @Override
    public void onResolvingInProgress() {
        // nothing
    }

    @VisibleForTesting
    public void setIsOnForeground(boolean onForeground) {
        isOnForeground = onForeground;
    }
}
