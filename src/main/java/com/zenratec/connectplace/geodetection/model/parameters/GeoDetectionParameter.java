/*
 * Bundles the location manager settings and the location process settings so they travel as one
 * object. Both are set in the constructor, no setter exists, and neither is checked for null.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class GeoDetectionParameter {

    private LocationManagerParameter locationManagerParameter;
    private LocationProcessParameter locationProcessParameter;

    public GeoDetectionParameter(LocationManagerParameter locationManagerParameter,
                                 LocationProcessParameter locationProcessParameter) {
        this.locationManagerParameter = locationManagerParameter;
        this.locationProcessParameter = locationProcessParameter;
    }

    public LocationManagerParameter getLocationManagerParameter() {
        return locationManagerParameter;
    }

    public LocationProcessParameter getLocationProcessParameter() {
        return locationProcessParameter;
    }
}
