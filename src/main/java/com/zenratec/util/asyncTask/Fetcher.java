package com.zenratec.util.asyncTask;

import android.os.Message;
import android.view.View;

/**
 * <p>
 * This class could be used for fetching data from the network or from
 * another resources.
 * </p>
 * Overriding this class allows to load and process data in a non UI Thread.
 * The {@link FetcherLoaderParameter} is then sent to the
 * {@link FetchHandler} which updates the views in the UI Thread.
 */
public abstract class Fetcher implements Runnable {

    /**
     * Cleared to null after the run posts its result.
     */
    protected FetcherLoaderParameter mLoadParameter;
    private View mView;
    protected FetchHandler mHandler;
    private boolean isFinishing;

    public Fetcher(FetcherLoaderParameter element, View view, FetchHandler handler) {
        init(element, view, handler);
    }

    private void init(FetcherLoaderParameter element, View view, FetchHandler handler) {
        mView = view;
        mHandler = handler;
        mLoadParameter = element;
    }

    /**
     * Set the current fetcher as finishing state in order to avoid any run to
     * be executed while finishing.
     *
     * @param isFinishing boolean in order to tell the start of finishing the fetching
     */
    public void setIsFinishing(boolean isFinishing) {
        this.isFinishing = isFinishing;
    }

    public boolean isFinishing() {
        return isFinishing;
    }

    /**
     * The process to load the data. This method is called in a thread of the
     * pool of the {@link FetchHandler}
     *
     * @param loader the FetcherLoaderParameter which contains the object to
     *               load and the result.
     */
    protected abstract void loadObject(FetcherLoaderParameter loader);

    @Override
    public void run() {
        // Interrupt checks before and after the load let shutdownNow stop work; Thread.interrupted
        // also clears the flag.
        if (isFinishing) {
            return;
        }
        if (Thread.currentThread() != null && Thread.interrupted()) {
            return;
        }
        loadObject(mLoadParameter);
        // If interrupted during the load, the result is dropped, not posted.
        if (Thread.currentThread() != null && Thread.interrupted()) {
            clear();
            return;
        }
        // Add the result to a new message which will be send to the handler.
        Message msg = new Message();
        // what is the fetcher type, so clearObjectFecthing(type) can remove these results before
        // handleMessage runs.
        msg.what = mLoadParameter.fetcherType;
        msg.obj = mLoadParameter;
        mHandler.sendMessage(msg);
        // Releases the view and handler references after posting; the posted message still holds
        // the parameter.
        clear();
    }

    /**
     * Clear the object
     */
    public void clear() {
        mLoadParameter = null;
        mHandler = null;
        mView = null;
    }

}
