/*
 * Supplies new read and write streams for one fixed file, and rejects a null or directory path
 * when it is constructed.
 */
package com.zenratec.connectplace.bgthread.io;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileStreamFactory implements StreamFactory {

    private final File file;

    public FileStreamFactory(@NonNull final File file) {
        if (file == null) {
            throw new NullPointerException("file must not be null!");
        }
        // This check runs only at construction, so a directory created at this path later is not
        // caught here.
        if (file.isDirectory()) {
            throw new IllegalArgumentException("file " + file.getAbsolutePath() + " is a directory not a file");
        }

        this.file = file;
    }

    @Override
    public boolean canRead() {
        // Readable here means only that the file exists, and opening it can still throw
        // IOException.
        return file.exists();
    }

    @NonNull
    @Override
    public InputStream obtainInputStream() throws IOException {
        return new FileInputStream(this.file);
    }

    @NonNull
    @Override
    public OutputStream obtainOutputStream() throws IOException {
        // FileOutputStream truncates an existing file or creates a missing one, and each call
        // returns a new stream that the caller must close.
        return new FileOutputStream(this.file);
    }

}
