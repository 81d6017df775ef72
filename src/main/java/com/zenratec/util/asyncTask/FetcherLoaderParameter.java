/*
 * Holds one load request for a list row (position, fetcher type, target view, object to load) and
 * its loaded result; clear() releases the view and both objects but keeps position and type.
 */
package com.zenratec.util.asyncTask;

import android.view.View;

public class FetcherLoaderParameter {
    public int listPosition;
    public int fetcherType;
    public View view;
    public Object toLoadObject;
    public Object mLoadedObject;

    public FetcherLoaderParameter(int listPosition, int fetcherType, View view, Object toLoadObject) {
        this.listPosition = listPosition;
        this.toLoadObject = toLoadObject;
        this.fetcherType = fetcherType;
        this.view = view;
    }

    public void clear(){
        view = null;
        mLoadedObject = null;
        toLoadObject = null;
    }

}
