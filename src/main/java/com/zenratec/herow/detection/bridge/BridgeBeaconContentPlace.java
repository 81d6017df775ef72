/*
 * Turns lists of detected HerowContent into place actions and passes them on to registered
 * listeners. Foreground detections become HerowPlaceInAppAction objects, reused across calls
 * through the shared LRU cache keyed by place id. Background detections become new
 * HerowPlaceNotification objects on every call. The latest foreground list is kept so that a
 * listener registering while the app is in foreground receives it at once. The app state callbacks
 * toggle that foreground flag and empty the kept list.
 */
package com.zenratec.herow.detection.bridge;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.herow.model.sdk.HerowContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BridgeBeaconContentPlace implements InProximityInForeground<HerowContent>,
        InProximityInBackground<HerowContent>,
        ForegroundPlacesDetector<HerowPlaceInAppAction>,
        BackgroundPlacesDetector<HerowPlaceNotification>,
        AppStateListener {

    /**
     * Copy-on-write sets let the dispatch loops iterate over a snapshot, so a listener may
     * register or unregister during a callback without a ConcurrentModificationException; adding
     * an equal listener twice has no effect.
     */
    private final Set<InProximityInForeground<HerowPlaceInAppAction>> inProximityInForegrounds;
    private final Set<InProximityInBackground<HerowPlaceNotification>> inProximityInBackgrounds;

    /**
     * Most recent foreground result, replayed to listeners that register later; it is replaced on
     * each foreground detection and emptied when the app goes to background.
     */
    private List<HerowPlaceInAppAction> lastForegroundContents;
    /**
     * Starts false, so no replay happens until onAppInForeground has been called.
     */
    private boolean isInForeground;

    private final HerowPlaceInAppActionCache herowPlaceInAppActionCache;

    public BridgeBeaconContentPlace() {
        inProximityInForegrounds = new CopyOnWriteArraySet<>();
        inProximityInBackgrounds = new CopyOnWriteArraySet<>();
        // initInstance returns the existing singleton if there is one, so the size of 50 applies
        // only to the first bridge created, and every bridge shares one cache.
        herowPlaceInAppActionCache = HerowPlaceInAppActionCache.initInstance(50);
        lastForegroundContents = new ArrayList<>();
        isInForeground = false;
    }

    @Override
    public void proximityContentsInForeground(@NonNull List<HerowContent> herowContents) {
        // A new list is built on each call; that same list object is then stored and handed to
        // every foreground listener.
        List<HerowPlaceInAppAction> herowPlaceInAppActions = new ArrayList<>();
        for (HerowContent h : herowContents) {
            // Reuse the cached action for this place so its state survives between detections
            HerowPlaceInAppAction herowPlaceInAppAction = herowPlaceInAppActionCache.get(h);
            // On a hit, the same instance is handed out again for that place, updated with the new
            // content and its proximity; because equality uses placeId only, listeners see it as
            // the same action across detections.
            if (herowPlaceInAppAction != null) {
                herowPlaceInAppAction.setHerowContent(h);
                herowPlaceInAppAction.setPlaceProximity(h.getProximity());
                herowPlaceInAppActions.add(herowPlaceInAppAction);
            } else {
                // On a miss, a new action is built from the content and cached under its place id;
                // once the cache is full, the least recently used entry is evicted.
                herowPlaceInAppAction = new HerowPlaceInAppAction(h);
                herowPlaceInAppActions.add(herowPlaceInAppAction);
                herowPlaceInAppActionCache.put(herowPlaceInAppAction);
            }
        }

        // Stored so registerInProximityInForeground can replay it; an empty input still replaces
        // the previous result and is dispatched as an empty list.
        lastForegroundContents = herowPlaceInAppActions;
        for (InProximityInForeground<HerowPlaceInAppAction> inProximityInForeground : inProximityInForegrounds) {
            inProximityInForeground.proximityContentsInForeground(lastForegroundContents);
        }
    }

    @Override
    public void proximityContentsInBackground(@NonNull List<HerowContent> herowContents) {
        // Background results skip the cache: each call creates one new notification per content,
        // and an empty input sends an empty list to every background listener.
        List<HerowPlaceNotification> herowPlaceNotifications = new ArrayList<>();
        for (HerowContent h : herowContents) {
            HerowPlaceNotification herowPlaceNotification = new HerowPlaceNotification(h);
            herowPlaceNotifications.add(herowPlaceNotification);
        }
        for (InProximityInBackground<HerowPlaceNotification> inProximityInBackground : inProximityInBackgrounds) {
            inProximityInBackground.proximityContentsInBackground(herowPlaceNotifications);
        }
    }

    @Override
    public void registerInProximityInBackground(@NonNull InProximityInBackground<HerowPlaceNotification> inProximityInBackground) {
        // Background listeners get no replay and receive only later detections.
        inProximityInBackgrounds.add(inProximityInBackground);
    }

    @Override
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<HerowPlaceNotification> inProximityInBackground) {
        inProximityInBackgrounds.remove(inProximityInBackground);
    }

    @Override
    public void registerInProximityInForeground(@NonNull InProximityInForeground<HerowPlaceInAppAction> inProximityInForeground) {
        inProximityInForegrounds.add(inProximityInForeground);
        // Replays the last foreground result so a listener that arrives after a detection does not
        // wait for the next one; before any detection, it receives the empty initial list.
        if (isInForeground) {
            inProximityInForeground.proximityContentsInForeground(lastForegroundContents);
        }
    }

    @Override
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<HerowPlaceInAppAction> inProximityInForeground) {
        inProximityInForegrounds.remove(inProximityInForeground);
    }

    public void clearCache() {
        // Empties the shared singleton cache, so the next foreground detection builds new actions
        // for every place, for any holder of that cache.
        herowPlaceInAppActionCache.evictAll();
    }

    @Override
    public void onAppInForeground() {
        // Only sets the flag; current listeners receive nothing until the next detection.
        isInForeground = true;
    }

    @Override
    public void onAppInBackground() {
        isInForeground = false;
        // Cleared in place, so a listener registered after the next onAppInForeground but before
        // any new detection receives an empty list.
        lastForegroundContents.clear();
    }
}
