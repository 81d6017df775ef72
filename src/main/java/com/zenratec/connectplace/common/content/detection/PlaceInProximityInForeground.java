package com.zenratec.connectplace.common.content.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

/**
 * The detection manager is passed so a listener can tell which manager found the places.
 */
public interface PlaceInProximityInForeground {

    /**
     * Post messages concerning proximity
     * @param places list of place in proximity
     */
    void placesInProximityInForeground(@NonNull DetectionManager<?> detectionManager, @NonNull List<Place> places);

}
