/*
 * Orders places by distance, nearest first, except that two places at exactly the same coordinates
 * are ordered by radius, smallest first.
 */
package com.zenratec.connectplace.geodetection.location;

import com.zenratec.connectplace.common.content.PlaceLocation;

import java.util.Comparator;

public class PlaceLocationComparator<GeoPlaceLocation extends PlaceLocation> implements Comparator<GeoPlaceLocation> {
    @Override
    public int compare(GeoPlaceLocation geoPlaceLocation1, GeoPlaceLocation geoPlaceLocation2) {

        // Coordinates are compared with exact double equality, so nearly identical positions fall
        // through to the distance branch.
        if (geoPlaceLocation1.getLocation().getLatitude() == geoPlaceLocation2.getLocation().getLatitude() &&
            geoPlaceLocation1.getLocation().getLongitude() == geoPlaceLocation2.getLocation().getLongitude()) {

            if (geoPlaceLocation1.getRadius() == geoPlaceLocation2.getRadius()) {
                return 0;
            } else if (geoPlaceLocation1.getRadius() < geoPlaceLocation2.getRadius()) {
                return -1;
            } else {
                return 1;
            }
        } else {
            // Places at different coordinates but equal distance compare as 0.
            if (geoPlaceLocation1.getDistance() == geoPlaceLocation2.getDistance()) {
                return 0;
            } else if (geoPlaceLocation1.getDistance() < geoPlaceLocation2.getDistance()) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
