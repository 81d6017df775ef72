/*
 * Immutable description of one file job, made of method, source, destination, cipher mode, cipher
 * bypass flag and optional unzip tracker, plus a public exception slot that the worker fills when
 * the job throws. operationSucceed reports success only while that slot is null.
 */
package com.zenratec.util.file;

import com.zenratec.util.asyncTask.AsyncParameter;

import java.io.File;

/**
 * Represent parameters for copy/zip/unzip file in file system
 */
public class FileParameter extends AsyncParameter {
    /**
     * Written by DoActionFile when a job throws; stays null for jobs that ran or were skipped.
     */
    public Exception mException;

    public enum FileLoaderMethods {
        /**
         * DoActionFile acts on ZIP and COPY only; UNZIP reaches no file operation there.
         */
        ZIP, UNZIP, COPY
    }

    private final FileLoaderMethods mMethod;
    private final File mFileFrom;
    private final File mFileDest;
    private final int mCipherMode;
    private final boolean mForceToUncipher;
    /**
     * May be null; FileManager's unzip methods check for null before notifying it.
     */
    private final ZipFileTracking mZipTracker;

    public FileLoaderMethods getMethod() {
        return mMethod;
    }

    public File getFileFrom() {
        return mFileFrom;
    }

    public File getFileDest() {
        return mFileDest;
    }

    public int getCipherMode() {
        return mCipherMode;
    }

    public boolean getForceToUncipher() {
        return mForceToUncipher;
    }

    public ZipFileTracking getZipTracker() {
        return mZipTracker;
    }

    /**
     * Constructor
     *
     * @param mMethod
     * @param mFileFrom
     * @param mFileDest
     * @param aIdThread
     * @param aNbThread
     */
    public FileParameter(File mFileFrom, File mFileDest, int aCipherMode, boolean aForceToUncipher,
                         FileLoaderMethods mMethod, ZipFileTracking aTracker, int aIdThread, int aNbThread) {
        super(aIdThread, aNbThread);
        this.mMethod = mMethod;
        this.mFileFrom = mFileFrom;
        this.mFileDest = mFileDest;
        this.mCipherMode = aCipherMode;
        this.mForceToUncipher = aForceToUncipher;
        this.mZipTracker = aTracker;
    }

    public FileParameter(File mFileFrom, File mFileDest, int aCipherMode, boolean aForceToUncipher,
                         FileLoaderMethods mMethod, ZipFileTracking aTracker) {
        // Passes 0 as both thread id and thread count.
        this(mFileFrom, mFileDest, aCipherMode, aForceToUncipher, mMethod, aTracker, 0, 0);
    }

    /**
     * return true if operation succeed
     *
     * @return
     */
    public boolean operationSucceed() {
        return mException == null;
    }

}
