package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.FetchInfo;

import java.util.List;

/**
 * Receives the outcome of a PlaceProvider fetch; each fetch ends in one of the two calls.
 */
public interface PlaceLoaderNotifier<GeoPlaceLocation extends PlaceLocation> {

    /**
     * The FetchInfo passed in identifies which request the places answer.
     */
    void updatePlaces(PlaceProvider provider, FetchInfo fetchInfo, List<GeoPlaceLocation> selectGeofences);

    /**
     * Called when the places could not be loaded.
     * The error describes the cause.
     */
    void onPlacesLoadingFail(PlaceProvider provider, FetchInfo fetchInfo, ErrorProviderInfo geofenceError);
}
