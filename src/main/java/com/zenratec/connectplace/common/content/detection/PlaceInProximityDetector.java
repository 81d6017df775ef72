/*
 * Accepts registration of a listener for places in proximity.
 */
package com.zenratec.connectplace.common.content.detection;

public interface PlaceInProximityDetector {

    void registerPlaceInProximity(PlaceInProximity placeInProximity);

}
