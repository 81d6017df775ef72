/*
 * Accepts registration of a listener for places detected in foreground.
 */
package com.zenratec.connectplace.common.content.detection;

public interface PlaceInProximityDetectorInForeground {

    void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground);

}
