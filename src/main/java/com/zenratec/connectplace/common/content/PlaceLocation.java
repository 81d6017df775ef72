/*
 * Place with a Location and integer radius, plus distance and distance-to-border values that
 * callers set and read back.
 */
package com.zenratec.connectplace.common.content;

import android.location.Location;

public interface PlaceLocation extends Place {

    float distanceToBorder();

    void setDistance(float currentDistanceToPlace);

    void setDistanceToBorder(float distanceToBorder);

    float getDistance();

    int getRadius();

    Location getLocation();
}
