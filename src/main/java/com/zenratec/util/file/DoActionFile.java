/*
 * Background action that works through FileParameter jobs in order using the shared FileManager:
 * COPY copies source to destination with the job's cipher settings and ZIP compresses the source
 * into the destination, while UNZIP and any other method do nothing. An exception from one job is
 * recorded on that parameter instead of being thrown, so later jobs still run, and the same array
 * is returned for post-execution handling.
 */
package com.zenratec.util.file;

import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.DoActionImpl;

/**
 * Action used for treat the {@link FileParameter}
 * <ul>
 * <li>copy</li>
 * <li>zip</li>
 * </ul>
 */

public class DoActionFile extends DoActionImpl<FileParameter, FileParameter, FileParameter> {
    public static final String TAG = "DoActionFile";

    /**
     * Treat the {@link FileParameter}
     *
     */
    @Override
    public FileParameter[] doInBackground(FileParameter... aParameters) {
        // Null unless FileManager.initInstance has been called earlier.
        FileManager fileManager = FileManager.getInstance();
        Log.d("file", "getParam");
        for (FileParameter mParameter : aParameters) {
            try {
                // Once cancelled, the remaining jobs are skipped and returned unchanged.
                if (!isCancelled()) {
                    switch (mParameter.getMethod()) {
                        case COPY:
                            fileManager.copyFile(mParameter.getFileFrom(), mParameter.getFileDest(), mParameter
                                    .getCipherMode(), mParameter.getForceToUncipher());
                            onProgress(mParameter);
                            break;
                        case ZIP:
                            fileManager.zip(mParameter.getFileFrom(), mParameter.getFileDest(), mParameter
                                    .getCipherMode(), mParameter.getZipTracker());
                            onProgress(mParameter);
                            break;
                        case UNZIP:
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                mParameter.mException = e;
                Log.e(TAG, e, "");
            }
        }
        return aParameters;
    }
}
