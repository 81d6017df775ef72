/*
 * Groups the foreground and the background location manager settings so both can be passed
 * together, for example inside GeoDetectionParameter. The two parts are set once at construction,
 * exposed only through getters and not checked for null.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class LocationManagerParameter {

    private LocationManagerFgParameter locationManagerFgParameter;
    private LocationManagerBgParameter locationManagerBgParameter;

    public LocationManagerParameter(LocationManagerFgParameter locationManagerFgParameter,
                                    LocationManagerBgParameter locationManagerBgParameter) {
        this.locationManagerFgParameter = locationManagerFgParameter;
        this.locationManagerBgParameter = locationManagerBgParameter;
    }

    public LocationManagerFgParameter getLocationManagerFgParameter() {
        return locationManagerFgParameter;
    }

    public LocationManagerBgParameter getLocationManagerBgParameter() {
        return locationManagerBgParameter;
    }
}
