package com.zenratec.connectplace.common.content.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

/**
 * Receives the raw places currently in proximity.
 */
public interface PlaceInProximity {

    /**
     * Post messages concerning proximity
     * @param places list of place in proximity
     */
    void placesInProximity(@NonNull List<Place> places);

}
