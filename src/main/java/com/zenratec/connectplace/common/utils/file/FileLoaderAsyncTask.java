/*
 * Reads one private app file off the main thread. It opens the file, passes the stream to the
 * parameter's input handler and stores the handler's result, or any exception, in that parameter
 * before returning it.
 */
package com.zenratec.connectplace.common.utils.file;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.InputStream;

public class FileLoaderAsyncTask<Result> extends AsyncTask<FileAsyncParameter<Result>, FileAsyncParameter<Result>, FileAsyncParameter<Result>> {

    private static final String TAG = "FileLoaderAsyncTask";

    protected FileAsyncParameter<Result> doInBackground(FileAsyncParameter<Result>... loadAsyncParameters) {
        // Only the first parameter is processed; any others passed to execute are ignored.
        FileAsyncParameter<Result> loadAsyncParameter = loadAsyncParameters[0];
        InputStream inputStream = null;

        try {
            inputStream = FileUtils.getInputStream(loadAsyncParameter.getContext(), loadAsyncParameter.getFileName());
            Result result = loadAsyncParameter.getInputHandler().handle(inputStream);
            loadAsyncParameter.setResult(result);
        } catch (Exception e) {
            loadAsyncParameter.setException(e);
            Logger.e(TAG, "impossible to load file: ", e);
        } finally {
            // Runs on success and on failure, including when the file could not be opened and the
            // stream is still null.
            IOUtilities.closeStream(inputStream);
        }

        return loadAsyncParameter;
    }
}
