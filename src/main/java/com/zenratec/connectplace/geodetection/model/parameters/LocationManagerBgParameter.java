/*
 * Holds the background scanning settings: an enable flag and a nested
 * FuseLocationsManagerParameter, and both can be written to and read back from a BinaryArray. The
 * shorter constructors chain to the two-argument one. They default the flag to false and the
 * nested parameter to a new default instance, whose limit is 200.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

public class LocationManagerBgParameter implements Binarizable {

    private boolean isScanInBackgroundEnable;
    private FuseLocationsManagerParameter fuseLocationsManagerParameter;

    public LocationManagerBgParameter() {
        this(false, new FuseLocationsManagerParameter());
    }

    public LocationManagerBgParameter(boolean isScanInBackgroundEnable) {
        this(isScanInBackgroundEnable, new FuseLocationsManagerParameter());
    }

    public LocationManagerBgParameter(boolean isScanInBackgroundEnable,
                                      FuseLocationsManagerParameter fuseLocationsManagerParameter) {
        this.isScanInBackgroundEnable = isScanInBackgroundEnable;
        this.fuseLocationsManagerParameter = fuseLocationsManagerParameter;
    }

    public boolean isScanInBackgroundEnable() {
        return this.isScanInBackgroundEnable;
    }

    public FuseLocationsManagerParameter getFuseLocationsParameter() {
        return this.fuseLocationsManagerParameter;
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        this.isScanInBackgroundEnable = binaryArray.readBoolean();
        this.fuseLocationsManagerParameter = (FuseLocationsManagerParameter) binaryArray.readBinarizable();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeBoolean(this.isScanInBackgroundEnable);
        binaryArray.writeBinarizable(this.fuseLocationsManagerParameter);
    }
}
