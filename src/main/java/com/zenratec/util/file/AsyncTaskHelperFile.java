/*
 * Specializes the generic AsyncTaskHelper for FileParameter work by handing it the AsyncTaskFile
 * class.
 */
package com.zenratec.util.file;

import com.zenratec.util.asyncTask.AsyncTaskHelper;

public class AsyncTaskHelperFile
        extends AsyncTaskHelper<FileParameter, FileParameter, FileParameter> {

    public AsyncTaskHelperFile() {
        super(AsyncTaskFile.class);
    }
}
