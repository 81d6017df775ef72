package com.zenratec.util.file;

import java.io.File;

/**
 * use to tracking unzip file
 */
public interface ZipFileTracking {

    /**
     * called on unzip
     */
    void onUnzipFile(File aFile);

}
