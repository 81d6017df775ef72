/*
 * Contract for objects that read their state from a BinaryArray and write it back to one.
 */
package com.zenratec.connectplace.bgthread.io;

import androidx.annotation.NonNull;

public interface Binarizable {
    void parse(@NonNull final BinaryArray inBinaryArray) throws BinaryException;

    void serialize(@NonNull final BinaryArray outBinaryArray) throws BinaryException;
}
