/*
 * Runs a DoActionImpl's work on the AsyncTask background thread and hands its progress back
 * through publishProgress. The constructor links the action to this task, so progress calls and
 * cancellation reach both sides. cancelAll stops the AsyncTask and the action's own flag together.
 */
package com.zenratec.util.asyncTask;

import com.zenratec.util.Log;

public class AsyncTaskCancelableDoAction<Params, Progress, Result> extends AsyncTaskCancelable<Params, Progress, Result>
        implements DoActionProgress<Progress> {

    private DoActionImpl<Params, Progress, Result> mDoActionImpl;

    /**
     * An async task which delegates its background work to an action
     *
     * @param doActionImpl The implementation of action. Use
     *                     {@link DoActionImpl#isCancelled()} to break the action during the {@link DoActionImpl#doInBackground(Object...)}
     *                     callback
     */
    public AsyncTaskCancelableDoAction(DoActionImpl<Params, Progress, Result> doActionImpl) {
        mDoActionImpl = doActionImpl;
        // Routes the action's progress calls to this task, which forwards them to the UI thread.
        mDoActionImpl.setDoActionProgress(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result[] doInBackground(Params... params) {
        Log.w("DO ACTION!!", "values background are " + params.getClass());
        if (mDoActionImpl == null) {
            throw new IllegalArgumentException("DoAction can't be empty");
        }
        return mDoActionImpl.doInBackground(params);
    }

    @Override
    public void onProgress(Progress... values) {
        // Reads values[0], so at least one value must be passed.
        Log.w("DO ACTION!!", "values are " + values[0].getClass());
        Log.w("DO ACTION!!", "values are without class" + values[0]);
        publishProgress(values);
    }

    /**
     * Sets the action's flag to mayInterrupt, so cancelAll(false) leaves the action's
     * isCancelled() false. The return value is only the AsyncTask's cancel result.
     */
    public boolean cancelAll(boolean mayInterrupt) {
        boolean isCancel = super.cancel(mayInterrupt);
        if (mDoActionImpl != null) {
            mDoActionImpl.cancel(mayInterrupt);
        }
        return isCancel;
    }
}
