package com.zenratec.util.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;

import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.FetchHandler;
import com.zenratec.util.asyncTask.FetcherLoaderParameter;

public abstract class CursorAdapterWithAsyncElements extends CursorAdapterWithSwap implements AbsListView.OnScrollListener{
    
    private static final String TAG = "CursorAdapterWithAsyncElements";
    
    /** Handler of fetcher processing */
    private FetchHandler mHandler;

    /** Type of adapter. We need to know that to force to clear the right view memory */
    private int fetcherType;
    
    private int mScrollState;
    
    /** flag to know if it is at the end of the list */
    boolean isFinishing;
    
    /**
     * Constructor which create the adaptor based on {@link android.widget.ResourceCursorAdapter}
     * @param context context
     * @param layout layout to inflate
     * @param c cursor to link to ListView
     * @param handler associate to the adaptor
     * @param fetcherType type of the fetch
     * @param flags flag to know content observer behavior
     */
    public CursorAdapterWithAsyncElements(Context context, int layout, Cursor c, FetchHandler handler, int fetcherType, int flags) {
        super(context, layout, c, flags);
        
        mHandler = handler;
        this.fetcherType = fetcherType;
        this.isFinishing = false;
    }
    
    public FetchHandler getFetchHandler(){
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
        initAsyncElement(view, 0, parameter);
    }
    

    /**
     * Try to load the image from the handler and update it
     * @param view view to update
     * @param position Position of each item
     */
    protected void initAsyncElement(View view, int position, FetcherLoaderParameter parameter) {
        // Locks on the view so that the tag, default value and lookup are done together against
        // other code that locks on the same view.
        synchronized (view) {
            view.setTag(parameter);
            
            // put default value
            setDefaultValueToAsyncView(view, position);
            
            setAsyncElementToView(view, position, parameter);            
		}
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
            mHandler.addMissingView(view);
            // While flinging the view is only queued; it is fetched when scrolling changes to a
            // non-fling state.
            if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Log.d(TAG, "sendFetcMessage ", String.valueOf(found));
                mHandler.sendFetchMessage(view);
            }
        }
    }

    /**
     * Set the default value for the async view. Use for the error case when there is an error to load the correct element in fetcher
     * 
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

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // stop fetching if the scroll is fling
            Log.d(TAG, "SCROLL_STATE_FLING");
            // Pending fetches are cancelled when flinging starts.
            mHandler.clearObjectFetching();
        }
        else {
            Log.d(TAG, "SCROLL_STATE_FLING");
            // process missing item
            mHandler.processMissingItems(view);
        }
    }

    /**
     * Called when the list is scrolling. Nothing is done here.
     * 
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
    public void clear() {
        if (mHandler != null) {
            mHandler.clearObjectFetching();
            // Clears only memory for this adapter's fetcher type; afterwards the handler is null
            // and the fetch methods must not be called.
            mHandler.clear(fetcherType);
        }
        
        mHandler = null;
    }


}
