/*
 * Wraps one Wi-Fi mac string, set by the constructor or read from a BinaryArray, and writes it
 * back as a single string.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.wifi;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

public class WIFInfo implements Binarizable  {
    /**
     * Null after the no-arg constructor until parse runs.
     */
    private String mac;

    /**
     * No arg constructor for Binarizable constructing
     */
    public WIFInfo() {
    }

    public WIFInfo(String mac) {
        // Stored as given, with no format check or normalisation.
        this.mac = mac;
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        this.mac = binaryArray.readString();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeString(this.mac);
    }
}
