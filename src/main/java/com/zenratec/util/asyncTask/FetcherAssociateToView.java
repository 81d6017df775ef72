package com.zenratec.util.asyncTask;

import android.view.View;

public interface FetcherAssociateToView {

	/**
	 * Fetch your object and associate it to the given view.
	 */
	public boolean setToView(View view,Object key);

    /**
     * Releases whatever the fetcher holds; no order relative to setToView is enforced here.
     */
    public void clear();
}
