package com.zenratec.util.asyncTask;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.zenratec.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The FetchHandler is an abstract class use for create fetching on a
 * {@link View} and return the result to the View. You have to create a new
 * class for fetching an object and override the createFetcherHandler
 * method. <br/>
 * <br/>
 * It's use a thread pool which enable multiple fetching in parallel. You can
 * edit the number of thread. Fetching object have to implement
 * {@link Fetcher#loadObject}., this method is called into a thread. <br/><br/>
 * Each {@link View} need a {@link FetcherLoaderParameter} object which contains the
 * result and the actual state of the {@link FetcherLoaderParameter}
 *
 */
public abstract class FetchHandler extends Handler {

    /**
     * Used only when the shared pool is created; changing it later has no effect until
     * clearObjectFetching drops the pool.
     */
    private int nbThreadInPool;
    private HashSet<View> mItemsMissing;
    private Handler mRetryFetcherHandler;
    /**
     * Static pool shared by every FetchHandler and created by the first fetch, so whichever
     * handler creates it sets its thread count.
     */
    private static ExecutorService sFetchThreadPool;
    private final static Object LOCK_THREAD = new Object();
    private final static String TAG = "FetchHandler";
    /**
     * Views' setters keyed by fetcher type; messages carry that type in what, so
     * removeMessages(type) can cancel them.
     */
    private SparseArray<FetcherAssociateToView> associateToViews;
    private boolean isFinishing;


    public FetchHandler(int nbThread) {
        this.mItemsMissing = new HashSet<View>();
        this.nbThreadInPool = nbThread;
        this.mRetryFetcherHandler = new RetryFetcherHandler(this);
        associateToViews = new SparseArray<>();
    }

    /**
     * Setup this handler associate to a Fetcher to set object to View from a specific view
     * @param associateToView
     */
    public void addFetcherAssociateToView(int fetcherId, FetcherAssociateToView associateToView) {
        associateToViews.append(fetcherId, associateToView);
    }

    /**
     * Define the nb of thread in the thread pool.
     *
     * @param nbThread the nb of thread
     */
    public void setNbThread(int nbThread) {
        this.nbThreadInPool = nbThread;
    }

    /**
     * Set the current fetcher as finishing state in order to avoid any change.
     * If going to set finishing true, the messages received by this handler
     * after executing this method are ignored.
     * @see #handleMessage(Message)
     *
     * @param isFinishing boolean in order to tell the start of finishing the fetching
     */
    public void setIsFinishing(boolean isFinishing) {
        this.isFinishing = isFinishing;
    }

    /**
     * @return true if the state of the fetching is finishing.
     */
    public boolean isFinishing() {
        return isFinishing;
    }

    /**
     * This method record the current view for fetching the data later. It's used
     * during the fast scrolling of list. It does not add a new fetching
     *
     * @param view the current viex
     */
    public void addMissingView(View view) {
        mItemsMissing.add(view);
    }

    /**
     * Prepare the fetching for view save during the fast scrolling. You have to call this method just before
     * the on scroll state parameter is so
     *
     * @param listview which need fetching view
     */
    public void processMissingItems(AbsListView listview) {
        // Missing views are sent but never removed from the set, so each call sends all of them
        // again.
        Iterator<View> iter = mItemsMissing.iterator();
        while (iter.hasNext()) {
            sendFetchMessage(iter.next());
        }
    }

    /**
     * Add a new fetch request to the view
     *
     * @param view call for fetching
     */
    public void sendFetchMessage(View view) {
        // The view's tag must be a FetcherLoaderParameter. A missing tag or load object means
        // nothing to fetch.
        FetcherLoaderParameter parameter = (FetcherLoaderParameter) view.getTag();
        if (parameter == null) {
            return;
        }

        if (parameter.toLoadObject == null) {
            return;
        }

        Fetcher fetcher = createFetcherHandler(parameter, view);
        // Creating and using the static pool under one lock keeps it from being created twice or
        // used while being shut down.
        synchronized (LOCK_THREAD) {
            if (sFetchThreadPool == null) {
                sFetchThreadPool = Executors.newFixedThreadPool(nbThreadInPool);
            }
            Log.d(TAG, "execute fetcher");
            sFetchThreadPool.execute(fetcher);
        }
    }

    @Override
    public void handleMessage(Message msg) {

        //when state is finishing, handler is not taking any more incoming message.
        if (isFinishing) {
            return;
        }
        final FetcherLoaderParameter fetcher = (FetcherLoaderParameter) msg.obj;
        Log.d(TAG, "handler message - loader ", fetcher);
        if (fetcher == null) {
            return;
        }
        final View view = fetcher.view;
        Log.d(TAG, "handler message - view ", view);
        if (view == null) {
            return;
        }
        // Mutex to avoid multiple set for a view
        synchronized (view) {
            FetcherLoaderParameter loaderView = (FetcherLoaderParameter) view.getTag();
            Log.d(TAG, "handler message - loader==loaderView ", String.valueOf(loaderView == fetcher));
            // If the fetcher is the same the the view have, we can send the new object
            if (loaderView == fetcher) {
                setObjectToView(view, fetcher, true);
            }
        }
    }

    /**
     * Set the object to the view but keep the {@link FetcherLoaderParameter}
     *
     * @param view
     * @param fetcherloaderparameter
     * @return
     */
    public boolean setObjectToView(View view, FetcherLoaderParameter fetcherloaderparameter) {
        return setObjectToView(view, fetcherloaderparameter, false);
    }

    private boolean setObjectToView(View view, FetcherLoaderParameter fetcherloaderparameter, boolean clearFetherLoader) {
        // Throws if no associate is registered for the fetcher type.
        FetcherAssociateToView assocate = associateToViews.get(fetcherloaderparameter.fetcherType);
        boolean setObjectToView = assocate.setToView(view, fetcherloaderparameter.toLoadObject);
        if (clearFetherLoader) {
            // Clearing after the set lets the parameter be reused or released.
            fetcherloaderparameter.clear();
        }
        return setObjectToView;
    }

    /**
     * Set an object to the view with the associate registered for the fetcher type
     */
    public boolean setObjectToView(int fetcherType, View view, Object object) {
        return associateToViews.get(fetcherType).setToView(view, object);
    }

    /**
     * Create a fetcher which can Load and return an object in a separate thread
     *
     * @param parameter contains the view, the fetcher tyupe and the object which
     *                  need binding
     * @param view      is the view which need an object
     * @return the new fetcher handler
     */
    protected abstract Fetcher createFetcherHandler(FetcherLoaderParameter parameter, View view);

    /**
     * Clear a defined type fetcher
     */
    public void clearObjectFecthing(int fetcherType) {
        // Cancels pending results of that type using the fetcher type as message id; running loads
        // are not stopped.
        removeMessages(fetcherType);
    }

    /**
     * Stop immediately the pool of Thread. <br/>
     * <b>After clear all fetcher you have to reactive the fetcher</b>
     */
    public void clearObjectFetching() {
        // Interrupts running fetches for every handler, since the pool is shared. The next
        // sendFetchMessage builds a new pool.
        synchronized (LOCK_THREAD) {
            if (sFetchThreadPool != null) {
                sFetchThreadPool.shutdownNow();
                sFetchThreadPool = null;
            }
        }
    }

    public void clear(int fetcherType) {
        clearObjectFecthing(fetcherType);
        // Pending results are removed first, so none arrive after the associate is cleared.
        FetcherAssociateToView associate = associateToViews.get(fetcherType);
        associateToViews.remove(fetcherType);
        if (associate != null) {
            associate.clear();
        }
    }

    private static class RetryFetcherHandler extends Handler {

        private WeakReference<FetchHandler> fetchHandlerWeakReference;

        public RetryFetcherHandler(FetchHandler fetchHandler) {
            fetchHandlerWeakReference = new WeakReference<FetchHandler>(fetchHandler);
        }

        /**
         * This is not the Handler override handleMessage, so the framework never calls it.
         */
        public void handlerMessage(Message msg) {
            FetchHandler fetchHandler = fetchHandlerWeakReference.get();
            if (fetchHandler == null) {
                return;
            }
            fetchHandler.sendFetchMessage((View) msg.obj);
        }
    }
}
