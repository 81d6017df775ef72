/*
 * Chooses, from the places last supplied by a provider, which ones to monitor as geofences and
 * which ones the user is inside. selectInPlaces measures every place against a fix and stores the
 * distance and distance to border on the place itself. It then updates an entered-place map, using
 * a gap between the enter and exit borders, and records the closest place and whether an exit must
 * be confirmed. selectGeofences re-sorts by those stored distances, so its order reflects the
 * latest selectInPlaces call. updatePlaces must run before either, since the place list starts out
 * null.
 */
package com.zenratec.connectplace.geodetection.location;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceSelector;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.locations.PlaceInOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoPlaceSelector<GeoPlaceLocation extends PlaceLocation> implements PlaceSelector<GeoPlaceLocation> {

    private static final String TAG = "GeoPlaceSelector";

    /**
     * Distance-to-border thresholds, in the units of distanceTo and radius: a place is entered
     * below 10 but handled for exit only above 75, so a fix at 40 leaves its status unchanged.
     */
    private static final int EXIT_VIRTUAL_BORDER = 75;
    private static final int ENTER_VIRTUAL_BORDER = 10;
    /**
     * Upper bound on the size of the list selectGeofences returns.
     */
    private static final int MAX_GEOFENCES_TO_TRIGGER = 40;

    // Places received from the provider
    private List<GeoPlaceLocation> availablePlaceLocations;
    // Places the user is currently considered to be in
    private List<GeoPlaceLocation> placesLocationsIn = new ArrayList<>();
    // Entered places by id; a place is only left once it is beyond the exit virtual border
    private final Map<String, PlaceInOut> placeInOuts = new HashMap<>();
    /**
     * Set whenever a fix beyond the exit border finds an entry that refuses removal; only
     * resetNeedConfirmPlaceExit clears it.
     */
    private boolean needConfirmPlaceExit;
    /**
     * Place with the smallest absolute distance to border at the latest selectInPlaces; null
     * before that runs or when no places are available.
     */
    private GeoPlaceLocation closestPlaceLocation;

    @Override
    public void updatePlaces(PlaceProvider geoPlaceProvider, FetchInfo fetchInfo,
                             final List<GeoPlaceLocation> geoPlaceLocations) {
        Logger.d(TAG, "updatePlaces: geoPlaceLocations=" + geoPlaceLocations);
        // The list is copied, so sorting does not reorder the caller's list, but the place objects
        // are shared and get their distance fields written later.
        this.availablePlaceLocations = new ArrayList(geoPlaceLocations);
        // This sort uses whatever distance values the places currently hold, since no fix is
        // measured here.
        Collections.sort(this.availablePlaceLocations, this.placeLocationComparator);
    }

    @Override
    public void onPlacesLoadingFail(PlaceProvider geoPlaceProvider, FetchInfo fetchInfo,
                                    ErrorProviderInfo errorProviderInfo) {
        // Only logs the failed area; previously loaded places and entered-place state are kept.
        final float radius = fetchInfo.getRadius();
        final LocationWithContext location = fetchInfo.getLocation();
        Logger.e(TAG, "onPlacesLoadingFail for location: [ " + location.lat() + ", " + location.lng() + "] & radius: " + radius);
    }

    @Override
    public List<GeoPlaceLocation> selectGeofences(LocationResult locationResult) {
        Logger.d(TAG, "selectGeofences");
        // availablePlaceLocations is sorted by updatePlaces but the comparator depends on user location so sort before
        // to select closest geoplaces
        Collections.sort(this.availablePlaceLocations, this.placeLocationComparator);
        List<GeoPlaceLocation> placeLocations = new ArrayList<>();
        GeoPlaceLocation previousGeoPlaceLocation = null;
        for (GeoPlaceLocation geoPlaceLocation : this.availablePlaceLocations) {
            // The first place is always taken; each later one is compared only with the place just
            // before it in sorted order.
            if (previousGeoPlaceLocation == null) {
                placeLocations.add(geoPlaceLocation);
            } else {
                if ((previousGeoPlaceLocation.getLocation().getLatitude() == geoPlaceLocation.getLocation().getLatitude())
                        && (previousGeoPlaceLocation.getLocation().getLongitude() == geoPlaceLocation.getLocation().getLongitude())) {
                    // Same point and same radius is dropped as a duplicate, while a different
                    // radius at that point is kept: A(r=50), B(r=50), C(r=100) at one point gives
                    // A and C.
                    if (previousGeoPlaceLocation.getRadius() != geoPlaceLocation.getRadius()) {
                        placeLocations.add(geoPlaceLocation);
                    }
                } else {
                    placeLocations.add(geoPlaceLocation);
                }
            }

            // The size is checked after every place, so dropped duplicates do not count toward the
            // 40.
            if (placeLocations.size() == MAX_GEOFENCES_TO_TRIGGER) {
                break;
            }
            // This advances even past a dropped duplicate, so a run of identical places collapses
            // to one.
            previousGeoPlaceLocation = geoPlaceLocation;
        }

        return placeLocations;
    }

    @Override
    public List<GeoPlaceLocation> selectInPlaces(LocationResult locationResult) {
        Logger.d(TAG, "selectInPlaces");

        // A fresh list each call, so a list returned earlier is not altered by later calls.
        this.placesLocationsIn = new ArrayList<>();
        updatePlaceLocations(locationResult);
        determinePlaceLocationsIn();

        return this.placesLocationsIn;
    }

    private void updatePlaceLocations(final LocationResult locationResult) {
        this.closestPlaceLocation = null;
        // Starts above any real value, so the first place becomes the closest.
        float closestPlaceTmp = Float.MAX_VALUE;

        for (GeoPlaceLocation availablePlaceLocation : this.availablePlaceLocations) {
            float distance = locationResult.distanceTo(availablePlaceLocation.getLocation());
            // Negative when the fix is inside the radius: distance 60 to a place of radius 100
            // gives -40.
            float distanceToBorder = distance - availablePlaceLocation.getRadius();
            // Stored on the place so the comparator can order by it on the next sort.
            availablePlaceLocation.setDistance(distance);
            availablePlaceLocation.setDistanceToBorder(distanceToBorder);

            Logger.d(TAG, "updatePlaceLocations: placeLocation: " + availablePlaceLocation);

            String id = availablePlaceLocation.getId();
            PlaceInOut inOut = this.placeInOuts.get(id);
            // With radius 100, a distance of 105 gives 5, which is below 10, so the place is
            // entered or its existing entry is reset.
            if (distanceToBorder < ENTER_VIRTUAL_BORDER) {
                Logger.d(TAG, "inside virtual border");
                if (inOut == null) {
                    this.placeInOuts.put(id, new PlaceInOut(id));
                } else {
                    inOut.reset();
                }
            } else {
                Logger.d(TAG, "outside virtual border");
                // Beyond the exit virtual border: forget the place, or ask for an exit confirmation
                if (inOut != null && distanceToBorder > EXIT_VIRTUAL_BORDER) {
                    // Above 75 the entry is dropped only if its PlaceInOut allows it; otherwise
                    // the place stays in and an exit confirmation is requested. Between 10 and 75
                    // an entered place stays in.
                    if (inOut.canRemove()) {
                        this.placeInOuts.remove(id);
                    } else {
                        this.needConfirmPlaceExit = true;
                    }
                }
            }

            // Compared by absolute value, so a border 5 outside beats one 30 inside; on a tie the
            // earlier place in list order is kept.
            if (Math.abs(distanceToBorder) < closestPlaceTmp) {
                closestPlaceTmp = Math.abs(distanceToBorder);
                this.closestPlaceLocation = availablePlaceLocation;
            }
        }
    }

    /**
     * Returns available places, in the list's current order, that have an entry; entries for
     * places no longer provided stay in the map but are never returned.
     */
    private void determinePlaceLocationsIn() {
        Logger.d(TAG, "determinePlaceLocationsIn");
        for (GeoPlaceLocation availablePlaceLocation : this.availablePlaceLocations) {
            PlaceInOut lastPlaceInOut = this.placeInOuts.get(availablePlaceLocation.getId());
            if (lastPlaceInOut != null) {
                Logger.d(TAG, "selected, availablePlaceLocation: " + availablePlaceLocation);
                this.placesLocationsIn.add(availablePlaceLocation);
            }
        }
    }

    @Override
    public GeoPlaceLocation selectClosestPlace() {
        return this.closestPlaceLocation;
    }

    @Override
    public void resetNeedConfirmPlaceExit() {
        this.needConfirmPlaceExit = false;
    }

    @Override
    public boolean needConfirmPlaceExit() {
        return this.needConfirmPlaceExit;
    }

    @VisibleForTesting
    public List<GeoPlaceLocation> getAvailablePlaceLocations() {
        // Returns the internal list itself, so changes made by the caller affect the selector.
        return availablePlaceLocations;
    }

    @VisibleForTesting
    int availablePlaceLocationsSize() {
        return this.availablePlaceLocations.size();
    }

    @VisibleForTesting
    List<GeoPlaceLocation> getPlacesLocationsIn() {
        return placesLocationsIn;
    }

    /**
     * Sort {@link PlaceLocation} list based on distance and radius.
     */
    @VisibleForTesting
    Comparator<GeoPlaceLocation> placeLocationComparator = new Comparator<GeoPlaceLocation>() {
        @Override
        public int compare(GeoPlaceLocation p1, GeoPlaceLocation p2) {
            int retVal;
            // Places at identical coordinates are ordered by radius, smallest first; all others by
            // the distance last stored on them.
            if ((p1.getLocation().getLatitude() == p2.getLocation().getLatitude())
                    && (p1.getLocation().getLongitude() == p2.getLocation().getLongitude())) {
                //In fine, smallest radius first...
                if (p1.getRadius() == p2.getRadius())
                    retVal = 0;
                else if (p1.getRadius() < p2.getRadius())
                    retVal = -1;
                else
                    retVal = 1;
            } else {
                //ordered by distance...
                retVal = Float.compare(p1.getDistance(), p2.getDistance());
            }
            return retVal;

        }
    };
}
