package com.zenratec.util.asyncTask;

public class FetcherConstant {

    public static final int FETCH_OBJECT_MSG = 1;

    /**
     * the fetcher is used to display a loading message
     */
    public static final int TYPE_ASYNC_ELEMENT_LOADING = 0;

    /**
     * Type used when the fetched element could not be found, as opposed to the loading state
     * above.
     */
    public static final int TYPE_ASYNC_ELEMENT_NOT_FOUND = 1;

}
