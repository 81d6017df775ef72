package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;

import java.util.List;

/**
 * Picks places from loaded data; it also listens for load results.
 */
public interface PlaceSelector<GeoPlaceLocation extends PlaceLocation> extends PlaceLoaderNotifier<GeoPlaceLocation> {
    /**
     * Reports whether an exit from a place still needs confirming; cleared by
     * resetNeedConfirmPlaceExit.
     */
    boolean needConfirmPlaceExit();

    /**
     * Selects the places to use as geofences for the given location.
     */
    List<GeoPlaceLocation> selectGeofences(LocationResult currentLocationInfo);

    /**
     * Resets the state reported by needConfirmPlaceExit.
     */
    void resetNeedConfirmPlaceExit();

    /**
     * @return the closest place
     */
    GeoPlaceLocation selectClosestPlace();

    /**
     * Returns the places the given location is inside.
     */
    List<GeoPlaceLocation> selectInPlaces(LocationResult result);
}
