/*
 * Holds two update intervals in milliseconds for foreground location requests: the regular one and
 * the fastest allowed. The object can be written to a BinaryArray as two longs and also implements
 * Java Serializable.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.io.Serializable;

public class LocationRequestFgParameter implements Binarizable, Serializable {

    /**
     * Defaults used by the no-argument constructor: 20 * 1000 = 20000 ms for regular updates and 5
     * * 1000 = 5000 ms for the fastest.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 20 * 1000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5 * 1000;

    private long updateIntervalInMs;
    private long fastestUpdateIntervalInMs;

    public LocationRequestFgParameter() {
        this.updateIntervalInMs = UPDATE_INTERVAL_IN_MILLISECONDS;
        this.fastestUpdateIntervalInMs = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS;
    }

    public LocationRequestFgParameter(long updateIntervalInMs, long fastestUpdateIntervalInMs) {
        this.updateIntervalInMs = updateIntervalInMs;
        this.fastestUpdateIntervalInMs = fastestUpdateIntervalInMs;
    }

    public long getUpdateIntervalInMs() {
        return updateIntervalInMs;
    }

    public long getFastestUpdateIntervalInMs() {
        return fastestUpdateIntervalInMs;
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        this.updateIntervalInMs = binaryArray.readLong();
        this.fastestUpdateIntervalInMs = binaryArray.readLong();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeLong(updateIntervalInMs);
        binaryArray.writeLong(fastestUpdateIntervalInMs);
    }
}
