/*
 * Contract for a source of places: callers register a PlaceLoaderNotifier, request a fetch with
 * FetchInfo, and can poll whether one is running.
 */
package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.FetchInfo;

public interface PlaceProvider<GeoPlaceLocation extends PlaceLocation> {

    void fetchPlaces(FetchInfo fetchInfo);

    boolean fetchInProgress();

    void registerPlaceLoaderNotifier(PlaceLoaderNotifier<GeoPlaceLocation> notifier);
}
