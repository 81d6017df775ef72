/*
 * Accepts registration of a listener for places detected in background.
 */
package com.zenratec.connectplace.common.content.detection;

public interface PlaceInProximityDetectorInBackground {

    void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground);

}
