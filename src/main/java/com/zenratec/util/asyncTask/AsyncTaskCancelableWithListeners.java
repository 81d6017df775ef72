/*
 * Adds a single swappable listener to the delegating task. The listener gets the UI-thread
 * lifecycle callbacks, and subclasses turn the result array into calls through dispatchPostExcute.
 * The listener may be set, replaced or removed at any time. Every callback reads it under one lock
 * and does nothing while it is null.
 */
package com.zenratec.util.asyncTask;

import com.zenratec.util.Log;

public abstract class AsyncTaskCancelableWithListeners<Params, Progress, Result> extends
        AsyncTaskCancelableDoAction<Params, Progress, Result> {

    public static final String TAG = "AsyncTaskCancelableWithListeners";

    protected AsyncTaskListener<Progress, Result> mListener;

    /**
     * Guards mListener so that it cannot be swapped from another thread in the middle of a
     * callback.
     */
    private final Object listenerLock = new Object();

    /**
     * Create {@link AsyncTaskCancelableWithListeners}
     *
     * @param doActionImpl The DoActionImpl which contains the implementation of doInBackground and onProgress
     * @param l            The listener which contains the implementation the onPostExecute and OnProgressUpdate method after the doAction
     */
    public AsyncTaskCancelableWithListeners(DoActionImpl<Params, Progress, Result> doActionImpl,
                                            AsyncTaskListener<Progress, Result> l) {
        super(doActionImpl);
        mListener = l;
    }

    /**
     * Add listener to this
     */
    public void setListener(AsyncTaskListener<Progress, Result> listener) {
        synchronized (listenerLock) {
            mListener = listener;
        }
    }

    /**
     * Remove the listeners attached to this task
     */
    public boolean removeListener() {
        synchronized (listenerLock) {
            mListener = null;
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        synchronized (listenerLock) {
            if (mListener != null) {
                mListener.onPreExecute();
            }
        }
    }

    @Override
    public void onPostExecute(Result[] result) {
        // With no listener, nothing runs here, including dispatchPostExcute. Otherwise
        // onPostExecute is called before the results are dispatched.
        synchronized (listenerLock) {
            if (mListener != null) {
                mListener.onPostExecute();
                dispatchPostExcute(result);
            }
        }
    }

    /**
     * Subclasses turn the result array into listener calls.
     */
    public abstract void dispatchPostExcute(Result[] result);

    @Override
    public void onProgressUpdate(Progress... progress) {
        synchronized (listenerLock) {
            if (mListener != null) {
                // Each value goes to the listener in its own call, so publishing a and b gives two
                // onProgressUpdate calls.
                for (Progress value : progress) {
                    Log.w(TAG, "values are " + value.getClass());
                    Log.w(TAG, "values are without class" + value);
                    mListener.onProgressUpdate(value);
                }
            }
        }
    }
}
