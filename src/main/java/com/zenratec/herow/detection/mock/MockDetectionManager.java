package com.zenratec.herow.detection.mock;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.herow.detection.bridge.HerowPlaceLocation;
import com.zenratec.herow.detection.parser.AppleBeacon;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class emit fake detection at the center 0,0 of 100 m of accuracy
 */
public class MockDetectionManager implements DetectionManager<Place> {

    /**
     * Message codes for DispatchHandler; any code other than EMIT is treated as a stop.
     */
    private static final int EMIT = 0;
    private static final int STOP_EMITTING = 1;

    /**
     * Delegates are never removed, and registering the same one twice makes it notified twice.
     */
    @NonNull
    final List<PlaceInProximityInBackground> inProximityInBackgrounds = new ArrayList<>();
    @NonNull
    final List<PlaceInProximityInForeground> inProximityInForegrounds = new ArrayList<>();

    /**
     * Places accumulate across emits until a stop; emitting the same id again adds a duplicate.
     */
    @NonNull
    final List<Place> emittingPlaces = new ArrayList<>();

    @NonNull
    final DispatchHandler dispatchHandler = new DispatchHandler(this);

    /**
     * Starts in background, so only background delegates hear emits until onAppInForeground is
     * called.
     */
    boolean isInBackground = true;

    public MockDetectionManager() {
    }

    @Override
    public void updateParameters(@NonNull Place setted) {
    }

    /**
     * Emit a HerowPlaceLocation with default longitude, latitude and accuracy after a delay
     *
     * @param id    of the fake place
     * @param delay the delay after it will be emitted
     */
    public void emit(@NonNull final String id, int delay) {
        // Every place from this method sits at latitude 0, longitude 0 with an accuracy of 100.
        Location location = new Location("mockProvider");
        location.setLongitude(0);
        location.setLatitude(0);
        HerowPlaceLocation emittedPlace = new HerowPlaceLocation(id, location, 100);
        // The delay is in milliseconds; the place is built now but only added when the message is
        // handled on the handler's thread.
        dispatchHandler.sendMessageDelayed(dispatchHandler.obtainMessage(EMIT, emittedPlace), delay);
    }

    /**
     * Emit an AppleBeacon with filled uuid, major and minor
     *
     * @param uuid  of the beacon
     * @param major of the beacon
     * @param minor of the beacon
     * @param delay the delay after it will be emitted
     */
    public void emit(@NonNull final String uuid, @NonNull final String major, @NonNull final String minor, int delay) {
        // The builder result is cast because build is typed to a more general type.
        AppleBeacon place = (AppleBeacon) new AppleBeacon.Builder()
                .setId1(uuid)
                .setId2(major)
                .setId3(minor)
                .build();

        dispatchHandler.sendMessageDelayed(dispatchHandler.obtainMessage(EMIT, place), delay);
    }

    /**
     * Stop emitting items to delegate and clear the list of emitting items, after the given delay
     */
    public void stopEmittingIn(int delay) {
        // Stop is queued like emits, so an emit and a stop with the same delay run in the order
        // they were sent.
        dispatchHandler.sendEmptyMessageDelayed(STOP_EMITTING, delay);
    }

    /**
     * Add an emitter and update the list of emitting detection, depending on if the app is in foreground or
     * in background
     *
     * @param place the place to add to the emitting ones
     */
    void emit(Place place) {
        emittingPlaces.add(place);
        emitPlaces();
    }

    /**
     * Clear all emitting detection and notify the delegates, depending on if the app is in foreground or
     * in background
     */
    void stopEmitting() {
        emittingPlaces.clear();
        // Delegates are still notified after a clear, receiving an empty list.
        emitPlaces();
    }

    /**
     * Emit all detection in the delegate depending on if it's in foreground or background
     */
    void emitPlaces() {
        if (isInBackground) {
            for (PlaceInProximityInBackground placeInProximityInBackground : inProximityInBackgrounds) {
                // The same live list is passed to every delegate, so later emits change what a
                // delegate holds.
                placeInProximityInBackground.placesInProximityInBackground(this, emittingPlaces);
            }
        } else {
            for (PlaceInProximityInForeground placeInProximityInForeground : inProximityInForegrounds) {
                placeInProximityInForeground.placesInProximityInForeground(this, emittingPlaces);
            }
        }
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground delegate) {
        inProximityInBackgrounds.add(delegate);
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground delegate) {
        inProximityInForegrounds.add(delegate);
    }

    @Override
    public void onAppInForeground() {
        isInBackground = false;
    }

    @Override
    public void onAppInBackground() {
        isInBackground = true;
    }

    @Override
    public void setProximityHealthCheckManager(@Nullable ProximityHealthCheckManager proximityHealthCheckManager) {
    }


    /**
     * Handler used to emit places or stop emitting them after a delay
     */
    @SuppressLint("HandlerLeak")
    private class DispatchHandler extends Handler {

        @NonNull
        private final WeakReference<MockDetectionManager> mockDetectionManagerWeakReference;

        /**
         * Bound to the looper of the thread that creates the manager, so that thread needs a
         * looper.
         */
        public DispatchHandler(MockDetectionManager mockDetectionManager) {
            this.mockDetectionManagerWeakReference = new WeakReference<>(mockDetectionManager);
        }

        @Override
        public void handleMessage(Message message) {
            MockDetectionManager mockDetectionManager = mockDetectionManagerWeakReference.get();
            // Messages arriving after the manager is collected are ignored.
            if (mockDetectionManager != null) {
                if (message.what == EMIT) {
                    // A null payload is skipped rather than adding a null place.
                    if (message.obj != null) {
                        mockDetectionManager.emit((Place) message.obj);
                    }
                } else {
                    mockDetectionManager.stopEmitting();
                }
            }
        }
    }
}
