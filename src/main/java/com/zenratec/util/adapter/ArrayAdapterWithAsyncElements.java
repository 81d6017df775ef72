package com.zenratec.util.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.FetchHandler;
import com.zenratec.util.asyncTask.FetcherLoaderParameter;

import java.util.List;

/*
 * The class ArrayAdapterWithAsyncElements use ArrayAdapter for array adapters associated with some async view. 
 */
public abstract class ArrayAdapterWithAsyncElements<Element> extends ArrayAdapter<Element> implements AbsListView.OnScrollListener {

    private static final String TAG = "ArrayAdapterWithAsyncElements";

    /** Handler of fetcher processing */
    private FetchHandler mHandler;

    /**
     * Defaults to 0 until the first scroll callback, which is not the fling state, so fetches are
     * sent.
     */
    private int mScrollState;

    /** Type of adapter. We need to know that to force to clear the right view memory */
    private int fetcherType;

    /** flag to know if it is at the end of the list */
    boolean isFinishing;

    /**
     * @param context
     *            The context where the View associated with this Adapter is running
     * @param layout
     *            Pass in the resource ID containing the initial LinearLayout XML of the item
     * @param items
     *            The {@link List} of {@link Element} represented by this Adapter
     */
    public ArrayAdapterWithAsyncElements(Context context, int layout, List<Element> items, FetchHandler fetcher, int fetcherType) {
        super(context, layout, items);
        mHandler = fetcher;
        this.fetcherType = fetcherType;
        isFinishing = false;

    }

    public FetchHandler getFetchHandler() {
        return mHandler;
    }

    /** 
     * Set scroll state 
     * @param state new state of scrolling
     */
    public void setScrollState(int state) {
        mScrollState = state;
    }

    /** 
     * Get scroll state 
     * @return state of scrolling
     */
    public int getScrollState() {
        return mScrollState;
    }

    //--------------------------------------------------------------------//
    //----------------------- FETCH DATA METHODS -------------------------//
    //------------------------------------------------------------------//

    /**
     * Try to load the image from the handler and update it
     * @param view view to update
     */
    protected void initAsyncElement(View view, FetcherLoaderParameter parameter) {
        // Used when the position is not needed by setDefaultValueToAsyncView.
        initAsyncElement(view, 0, parameter);
    }

    /**
     * Try to load the image from the handler and update it
     * @param view view to update
     * @param position Position of each item
     */
    protected void initAsyncElement(View view, int position, FetcherLoaderParameter parameter) {
        // The parameter is stored as the view's tag before the handler is asked to fill the view.
        view.setTag(parameter);

        setAsyncElementToView(view, position, parameter);
    }

    /**
     * Try to load async element from the handler and update it
     * @param view view to update
     */
    protected void setAsyncElementToView(View view, int position, FetcherLoaderParameter parameter) {
        boolean found = mHandler.setObjectToView(view, parameter);
        Log.d(TAG, "set async element view ", String.valueOf(found));
        // element not available yet: fetch it
        if (!found) {
            // put default value
        	setDefaultValueToAsyncView(view, position);
            mHandler.addMissingView(view);
            // While flinging the view is only recorded as missing; onScrollStateChanged later
            // processes it once scrolling slows.
            if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Log.d(TAG, "sendFetcMessage ", String.valueOf(found));
                mHandler.sendFetchMessage(view);
            }
        }
    }

    /**
     * Set the default value for the async view. Use for the error case when there is an error to load the correct element in fetcher
     * @param view Async view like ImageView for example
     * @param position position of the element
     */
    abstract public void setDefaultValueToAsyncView(View view, int position);

    /**
     * Always called from the main thread
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        mScrollState = scrollState;

        // Fetches in progress are dropped during a fling, and missing views are processed for any
        // other state, including idle and touch scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // stop fetching if the scroll is fling
            mHandler.clearObjectFetching();
        }
        else {
            // process missing item
            mHandler.processMissingItems(view);
        }
    }

    /**
     * Called when the list is scrolling. Nothing is done here.
     * @param view AbsListView fetching
     * @param firstVisibleItem first visible item
     * @param visibleItemCount count visible item
     * @param totalItemCount count item
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** 
     * Stop fetching and release the fetch handler.  
     */
    @Override
    public void clear() {
        if (mHandler != null) {
            // Fetching is stopped before the handler is cleared for this adapter's fetcher type.
            // The handler is then dropped, so later fetch calls on this adapter will fail on the
            // null handler.
            mHandler.clearObjectFetching();
            mHandler.clear(fetcherType);
        }

        mHandler = null;
    }

}
