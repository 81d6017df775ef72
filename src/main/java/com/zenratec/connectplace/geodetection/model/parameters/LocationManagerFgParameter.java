/*
 * Holds the foreground scanning settings: an enable flag and the location request intervals to
 * use. Every constructor chains to the two-argument one. Leaving out the flag gives false, while
 * passing only a LocationRequestFgParameter turns scanning on.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class LocationManagerFgParameter {
    private boolean isScanInForegroundEnable;
    /**
     * The no-argument and boolean constructors fill this with a default LocationRequestFgParameter
     * (20000 and 5000 ms).
     */
    private final LocationRequestFgParameter locationRequestFgParameter;

    public LocationManagerFgParameter() {
        this(false, new LocationRequestFgParameter());
    }

    public LocationManagerFgParameter(boolean isScanInForegroundEnable) {
        this(isScanInForegroundEnable, new LocationRequestFgParameter());
    }

    public LocationManagerFgParameter(LocationRequestFgParameter locationRequestFgParameter) {
        this(true, locationRequestFgParameter);
    }

    public LocationManagerFgParameter(boolean isScanInForegroundEnable,
                                      LocationRequestFgParameter locationRequestFgParameter) {
        this.isScanInForegroundEnable = isScanInForegroundEnable;
        this.locationRequestFgParameter = locationRequestFgParameter;
    }

    public boolean isScanInForegroundEnable() {
        return isScanInForegroundEnable;
    }

    public LocationRequestFgParameter getFgLocationRequestFgParameter() {
        return locationRequestFgParameter;
    }
}
