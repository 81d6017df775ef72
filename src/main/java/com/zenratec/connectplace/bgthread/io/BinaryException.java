/*
 * Checked exception with a required description and an optional cause, thrown by Binarizable parse
 * and serialize.
 */
package com.zenratec.connectplace.bgthread.io;

import androidx.annotation.NonNull;

public class BinaryException extends Exception {

    public BinaryException(@NonNull final String desc) {
        super(desc);
    }

    public BinaryException(@NonNull final String desc, @NonNull final Throwable cause) {
        super(desc, cause);
    }

}
