/*
 * Abstraction over a byte source and sink, where callers check canRead and then obtain new input
 * or output streams.
 */
package com.zenratec.connectplace.bgthread.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamFactory {

    boolean canRead();

    @NonNull
    InputStream obtainInputStream() throws IOException;

    @NonNull
    OutputStream obtainOutputStream() throws IOException;

}
