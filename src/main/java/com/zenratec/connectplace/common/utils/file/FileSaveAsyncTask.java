package com.zenratec.connectplace.common.utils.file;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.OutputStream;

/**
 * Writes one internal file via the output handler; failures are reported through the parameter's
 * exception rather than thrown.
 */
public class FileSaveAsyncTask extends AsyncTask<FileAsyncParameter<Void>, FileAsyncParameter<Void>, FileAsyncParameter<Void>> {

    private static final String TAG = "FileSaveAsyncTask";

    protected FileAsyncParameter<Void> doInBackground(FileAsyncParameter<Void>... loadAsyncParameters) {
        FileAsyncParameter<Void> storeAsyncParameter = loadAsyncParameters[0];
        OutputStream outputStream = null;

        try {
            outputStream = FileUtils.getOutputStream(storeAsyncParameter.getContext(), storeAsyncParameter.getFileName());
            storeAsyncParameter.getOutputHandler().handle(outputStream);
            outputStream.flush();
        } catch (Exception e) {
            storeAsyncParameter.setException(e);
            Logger.e(TAG, "impossible to save file: ", e);
        } finally {
            // Flushes before closing so buffered bytes reach the file; both calls swallow
            // IOExceptions, so a failed final write is reported by the flush in the try block.
            IOUtilities.flushStream(outputStream);
            IOUtilities.closeStream(outputStream);
        }

        return storeAsyncParameter;
    }
}
