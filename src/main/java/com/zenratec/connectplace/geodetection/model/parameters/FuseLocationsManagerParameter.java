/*
 * Holds one integer limit, maxAuthorizedUpdates, and writes it to or reads it from a BinaryArray
 * as a single int, so it can be nested inside other Binarizable parameters.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

public class FuseLocationsManagerParameter implements Binarizable {

    private int maxAuthorizedUpdates;

    /**
     * With no argument the limit defaults to 200.
     */
    public FuseLocationsManagerParameter() {
        this.maxAuthorizedUpdates = 200;
    }

    public FuseLocationsManagerParameter(int maxAuthorizedUpdates) {
        this.maxAuthorizedUpdates = maxAuthorizedUpdates;
    }

    public int getMaxAuthorizedUpdates() {
        return maxAuthorizedUpdates;
    }

    public void setMaxAuthorizedUpdates(int maxAuthorizedUpdates) {
        this.maxAuthorizedUpdates = maxAuthorizedUpdates;
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        this.maxAuthorizedUpdates = binaryArray.readInt();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeInt(maxAuthorizedUpdates);
    }

    @Override
    public String toString() {
        return "FuseLocationsManagerParameter [ maxAuthorizedUpdates=" + maxAuthorizedUpdates + " ]";
    }
}
