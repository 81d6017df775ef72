package com.zenratec.connectplace.geodetection.location;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerParameter;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;

import java.util.List;

/**
 * Switches between the foreground and background location managers with the app state and sends
 * geofence work to the background one.
 */
public class LocationManager<GeoPlaceLocation extends PlaceLocation> implements AppStateListener, ParameterUpdater<LocationManagerParameter> {

    private boolean isOnForeground = false;
    private final LocationManagerFg locationManagerFg;
    private final LocationManagerBg<GeoPlaceLocation> locationManagerBg;

    private final UserLocation userLocation;

    private UserMovementCallback userMovementCallback;

    public LocationManager(LocationManagerFg locationManagerFg,
                           LocationManagerBg<GeoPlaceLocation> locationManagerBg,
                           final UserLocation userLocation) {
        this.locationManagerFg = locationManagerFg;
        this.locationManagerBg = locationManagerBg;
        this.userLocation = userLocation;
    }

    @Override
    public void onAppInForeground() {
        this.isOnForeground = true;
        this.locationManagerFg.onAppInForeground();
        this.locationManagerBg.onAppInForeground();

        // Foreground updates start before background ones stop, so updates do not pause during the
        // switch.
        this.locationManagerFg.startLocationUpdate();
        this.locationManagerBg.stopLocationsUpdate();
    }

    @Override
    public void onAppInBackground() {
        this.isOnForeground = false;
        this.locationManagerFg.onAppInBackground();
        this.locationManagerBg.onAppInBackground();
        // Here foreground updates stop before background updates start, the reverse order from
        // onAppInForeground.
        this.locationManagerFg.stopLocationUpdate();
        this.locationManagerBg.startLocationsUpdate();
    }

    public void grandPermission() {
        this.locationManagerFg.grandPermission();
        this.locationManagerBg.grandPermission();
    }

    public void restartLocationsUpdate() {
        if (this.isOnForeground) {
            this.locationManagerFg.stopLocationUpdate();
            this.locationManagerFg.startLocationUpdate();
        } else {
            this.locationManagerBg.stopLocationsUpdate();
            this.locationManagerBg.startLocationsUpdate();
        }
    }

    /**
     * Only background updates count toward the fuse; every location is added to the movement
     * history.
     */
    public void updateGeoDetectionState(LocationResult locationResult) {
        if (!this.isOnForeground) {
            this.locationManagerBg.updateFuseState(locationResult);
        }
        this.userLocation.addLocationToHistoric(locationResult);
    }

    /**
     * Compute and recalculate geofencing regions to listen, according to location results and algorithm for Geo Place area and distances
     *
     * @param placesLocationsIn   {@link GeoPlaceLocation} List of containing the area of the geoPlace
     * @param geoPlaceNearest     {@link GeoPlaceLocation} the nearest point to the current device location inside a geoPlace
     * @param geoPlacesLocationsN {@link GeoPlaceLocation} list of containing the area of next nearest places
     */
    public void computeNextAction(final List<GeoPlaceLocation> placesLocationsIn,
                                  final GeoPlaceLocation geoPlaceNearest,
                                  final List<GeoPlaceLocation> geoPlacesLocationsN) {

        // Nothing is computed while in the foreground.
        if (!this.isOnForeground) {

            // Compute the next background update on Oreo and above, or when near a Place but not in it
            if (geoPlaceNearest != null && (AndroidVersions.atLeastOreo || isNearPlaceButNotIn(placesLocationsIn, geoPlaceNearest.distanceToBorder()))) {
                this.locationManagerBg.computeNextUpdate(geoPlacesLocationsN, placesLocationsIn, geoPlaceNearest);
            }
            // An empty list registers no geofences, keeping any earlier regions in place.
            if (geoPlacesLocationsN.size() > 0) {
                this.locationManagerBg.registerGeofencingRegions(geoPlacesLocationsN);
            }
        }
    }

    /**
     * Checks if the consumer is near a Place but not inside a Place
     *
     * @param placesLocationsIn {@link GeoPlaceLocation} List of containing the area of the geoPlace
     * @param distance          the distance to a Place
     * @return Check Result
     */
    private boolean isNearPlaceButNotIn(final List<GeoPlaceLocation> placesLocationsIn, final float distance) {
        // Outside the border by 0 to under 50 metres, e.g. 30 m with no entered places gives true;
        // a negative distance means inside and gives false.
        return (distance >= 0) && (distance < 50) && (placesLocationsIn.size() == 0);
    }

    @Override
    public void updateParameters(@NonNull LocationManagerParameter parameter) {
        this.locationManagerFg.updateParameters(parameter.getLocationManagerFgParameter());
        this.locationManagerBg.updateParameters(parameter.getLocationManagerBgParameter());
    }

    public LocationManagerFg getLocationManagerFg() {
        return this.locationManagerFg;
    }

    public LocationManagerBg getLocationManagerBg() {
        return this.locationManagerBg;
    }

    public void registerFuseActivationCallback(final FuseActivationCallback fuseActivationCallback) {
        this.locationManagerBg.registerFuseActivationCallback(fuseActivationCallback);
    }

    public boolean isThereAnyMovements() {
        // The callback is told the result on every call, moving or not.
        final boolean isThereAnyMovements = this.userLocation.isThereAnyMovements();
        if (this.userMovementCallback != null) {
            this.userMovementCallback.isUserMoving(isThereAnyMovements);
        }
        return isThereAnyMovements;
    }

    public void registerUserMovementCallback(final UserMovementCallback userMovementCallback) {
        this.userMovementCallback = userMovementCallback;
    }
}
