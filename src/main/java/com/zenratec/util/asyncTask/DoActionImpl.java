package com.zenratec.util.asyncTask;

import com.zenratec.util.Cancelable;

/**
 * Background action with a cancel flag it polls itself, so it can stop early without interrupting
 * the thread.
 */
public abstract class DoActionImpl<Params, Progress, Result> implements DoAction<Params, Result>, Cancelable {

    private DoActionProgress<Progress> mDoActionProgress;
    /**
     * Set only through cancel(boolean); passing false clears it again.
     */
    private boolean cancel;

    /**
     * Use this constructor only if you use the doAction directly without the {@link AsyncTaskCancelableDoAction} constructor.
     * In that case you have to use {@link DoActionImpl#setDoActionProgress(DoActionProgress)} method
     */
    public DoActionImpl() {
    }

    public DoActionImpl(DoActionProgress<Progress> mDoActionProgress) {
        super();
        this.mDoActionProgress = mDoActionProgress;
        cancel = false;
    }

    public void setDoActionProgress(DoActionProgress<Progress> doActionProgress) {
        mDoActionProgress = doActionProgress;
    }

    /**
     * Drops its progress value; only the task's onProgress reaches publishProgress.
     */
    public void onProgress(Progress progress) {
        // The progress is not forwarded to mDoActionProgress
        if (mDoActionProgress != null) {
        }
    }

    /**
     * cancel(false) resets the flag, so the argument replaces the state rather than adding to it.
     */
    public void cancel(boolean forceCancel) {
        cancel = forceCancel;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

}
