/*
 * Pairs a FetchInfo with the list of places it goes with; the type parameter fixes which
 * PlaceLocation subtype the list holds.
 */
package com.zenratec.connectplace.geodetection.model.locations;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.FetchInfo;

import java.util.List;

/**
 * Both values are stored as given and returned unchanged by the getters.
 */
public class PlaceInfo<MyPlaceLocation extends PlaceLocation> {
    private FetchInfo fetchInfo;
    private List<MyPlaceLocation> places;

    public PlaceInfo(FetchInfo fetchInfo, List<MyPlaceLocation> places) {
        this.fetchInfo = fetchInfo;
        this.places = places;
    }

    public FetchInfo getFetchInfo() {
        return fetchInfo;
    }

    public List<MyPlaceLocation> getPlaces() {
        return places;
    }
}
