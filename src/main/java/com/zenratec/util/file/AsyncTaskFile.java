/*
 * Runs DoActionFile over FileParameter jobs in the background and, once they finish, reports every
 * job to the listener.
 */
package com.zenratec.util.file;

import com.zenratec.util.asyncTask.AsyncTaskCancelableWithListeners;
import com.zenratec.util.asyncTask.AsyncTaskListener;

/**
 * AynscTask used for treat the
 * <ul>
 * <li>copy</li>
 * <li>zip</li>
 * </ul>
 */

public class AsyncTaskFile extends AsyncTaskCancelableWithListeners<FileParameter, FileParameter, FileParameter> {

    /**
     * Constructor
     */
    public AsyncTaskFile() {
        this(null);
    }

    /**
     * Constructor
     * 
     * @param pListener
     */
    public AsyncTaskFile(AsyncTaskListener<FileParameter, FileParameter> pListener) {
        super(new DoActionFile(), pListener);
    }

    /**
     * on post excute
     * 
     */
    @Override
    public void dispatchPostExcute(FileParameter aParameters[]) {
        // First pass: the batch counts as successful only if no parameter has task status 0.
        boolean isSucceed = true;
        for (FileParameter parameter : aParameters) {
            if (parameter.getTaskStatus() == 0) {
                isSucceed = false;
            }
        }

        // Second pass: status-0 parameters go to onPostExecuteFailed and the rest to
        // onPostExecuteSucceed with the batch flag, so a job that succeeded is told false when
        // another one failed.
        for (FileParameter parameter : aParameters) {
            if (parameter.getTaskStatus() == 0) {
                mListener.onPostExecuteFailed(parameter, parameter.getTaskStatus());
            } else {
                mListener.onPostExecuteSucceed(parameter, isSucceed);
            }
        }

    }
}
