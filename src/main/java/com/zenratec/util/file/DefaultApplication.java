/*
 * Application subclass that exposes itself through a static instance set in onCreate and adds
 * storage-aware overloads of openFileInput, openFileOutput and deleteFile. Each overload switches
 * on FileUtils.Storage: APPLICATION_INTERNAL delegates to the Context's own private-file method,
 * APPLICATION_CACHE resolves the name against getCacheDir, and every other value resolves it
 * against the external storage root.
 */
package com.zenratec.util.file;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Application class for handle storage operation
 */
public class DefaultApplication extends Application {

    /**
     * Null until the framework calls onCreate, so getInstance returns null before the application
     * has started.
     */
    private static DefaultApplication INSTANCE = null;

    public static DefaultApplication getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        INSTANCE = this;
    }

    /**
     * @param storage
     * @param name
     * @return
     * @throws IOException
     */
    public FileInputStream openFileInput(FileUtils.Storage storage, String name) throws IOException {
        switch (storage) {
            case APPLICATION_INTERNAL:
                return openFileInput(name);
            case APPLICATION_CACHE:
                return new FileInputStream(new File(getCacheDir(), name));
            default:
                // Any other value, including APPLICATION_EXTERNAL and SD_CARD, lands directly
                // under the external storage root rather than in an app-specific folder.
                return new FileInputStream(new File(Environment.getExternalStorageDirectory(), name));
        }
    }

    /**
     * @param storage
     * @param name
     * @param mod not used, internal files are always opened with {@link #MODE_PRIVATE}
     * @return
     * @throws IOException
     */
    public FileOutputStream openFileOutput(FileUtils.Storage storage, String name, Object mod) throws IOException {
        switch (storage) {
            case APPLICATION_INTERNAL:
                // MODE_PRIVATE replaces any existing content of the internal file.
                return openFileOutput(name, MODE_PRIVATE);
            case APPLICATION_CACHE:
                return new FileOutputStream(new File(getCacheDir(), name));
            default:
                return new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
        }
    }

    /**
     * @param storage
     * @param name
     * @return
     */
    public boolean deleteFile(FileUtils.Storage storage, String name) {
        switch (storage) {
            case APPLICATION_INTERNAL:
                return deleteFile(name);
            case APPLICATION_CACHE:
                return new File(getCacheDir(), name).delete();
            default:
                return new File(Environment.getExternalStorageDirectory(), name).delete();
        }
    }
}
