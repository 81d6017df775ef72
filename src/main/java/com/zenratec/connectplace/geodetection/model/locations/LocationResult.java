/*
 * Holds the newest location fix and the list of fixes delivered with it, built from a Play
 * services LocationResult or read from the binary format. The binary form goes through
 * LocationWithContext: serialize wraps each android Location, and parse turns each one back into a
 * Location. The provider checks classify a fix by its provider string.
 */
package com.zenratec.connectplace.geodetection.model.locations;

import android.location.Location;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.util.ArrayList;
import java.util.List;

public class LocationResult implements Binarizable {
    private Location lastLocation;
    private List<Location> locationHistory;

    public LocationResult(){

    }
    public LocationResult(Location lastLocation, List<Location> locationHistory) {
        this.lastLocation = lastLocation;
        this.locationHistory = locationHistory;
    }

    /**
     * Takes the last location and the list of locations from a Play services result as that result
     * returns them.
     */
    public LocationResult(com.google.android.gms.location.LocationResult locationResult) {
        this.lastLocation = locationResult.getLastLocation();
        this.locationHistory = locationResult.getLocations();
    }

    /**
     * getTime, getAccuracy and distanceTo all read lastLocation, so they need a non-null last
     * location, for example after isValid returned true.
     */
    public long getTime() {
        return this.lastLocation.getTime();
    }

    public float getAccuracy() {
        return this.lastLocation.getAccuracy();
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public List<Location> getLocationHistory() {
        return locationHistory;
    }

    public float distanceTo(Location location) {
        return lastLocation.distanceTo(location);
    }

    /**
     * Valid only when a last location exists and its latitude, longitude and accuracy are all
     * numbers; a NaN in any of the three gives false.
     */
    public boolean isValid() {
        return (lastLocation != null)
                && !Double.isNaN(lastLocation.getLatitude())
                && !Double.isNaN(lastLocation.getLongitude())
                && !Double.isNaN(lastLocation.getAccuracy());
    }

    /**
     * These two call equals on the provider, so they need a non-null provider; the two checks
     * below compare from the literal side and return false for a null provider.
     */
    public boolean isGeofencingProvider(){
        return lastLocation.getProvider().equals("geofencingProvider");
    }


    public boolean isLastKnownLocationProvider(){
        return lastLocation.getProvider().equals("lastKnownLocationProvider");
    }

    public boolean isFusedLocationOneTimeProvider(){
        return "fusedLocationOneTime".equals(lastLocation.getProvider());
    }

    public boolean isForegroundOneTimeLocationTask(){
        return "foregroundProvider".equals(lastLocation.getProvider());
    }


    @Override
    public boolean equals(Object obj) {
        if (lastLocation != null && obj != null) {
            LocationResult location = (LocationResult) obj;
            if (location.lastLocation == null) return false;
            return lastLocation.getLatitude() == location.lastLocation.getLatitude() &&
                    lastLocation.getLongitude() == location.lastLocation.getLongitude();
        }
        return false;
    }

    @Override
    public void parse(@NonNull BinaryArray array) throws BinaryException {
        LocationWithContext lastLocation = (LocationWithContext) array.readBinarizable();
        List<LocationWithContext> locationHistory = array.readBinarizableList();

        if(lastLocation == null) this.lastLocation = null;
        else this.lastLocation = lastLocation.convertToNativeLocation();

        if(locationHistory == null) this.locationHistory = null;
        else {
            this.locationHistory = new ArrayList<>();
            for(LocationWithContext locationHistoryData : locationHistory){
                this.locationHistory.add(locationHistoryData.convertToNativeLocation());
            }
        }
    }


    @Override
    public void serialize(@NonNull BinaryArray array) throws BinaryException {
        // Each android Location is wrapped in a LocationWithContext so its fields can be written;
        // a null last location or history is written as null.
        LocationWithContext lastLocation = this.lastLocation == null ? null : new LocationWithContext(this.lastLocation);

        List<LocationWithContext> locationHistory = null;
        if(this.locationHistory != null){
            locationHistory = new ArrayList<>();
            for(Location localLocationHistory : this.locationHistory){
                locationHistory.add(new LocationWithContext(localLocationHistory));
            }
        }

        // This write order, last location then history, must match the read order in parse.
        array.writeBinarizable(lastLocation);
        array.writeBinarizableList(locationHistory);
    }

    @Override
    public String toString() {
        return "LocationResult [ "
                + "lastLocation=" + lastLocation.toString()
                + ", locationHistory=" + locationHistory.toString()
                + " ]";
    }
}
