/*
 * Base loader that keeps the last delivered result so a restarted loader can hand it back at once.
 * It reloads only when no result is held or the content changed, and reset drops the kept result;
 * subclasses supply loadInBackground.
 */
package com.zenratec.util.asyncTask;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.zenratec.util.Log;

public abstract class SimpleLoader<Result> extends AsyncTaskLoader<Result> {

	private static final String TAG = "AOSimpleLoader";

	private Result result;

	public SimpleLoader(Context cont) {
		super(cont);
	}

	@Override
	public void deliverResult(Result data) {
		// After reset, incoming data is neither kept nor delivered, so a reset loader holds no old
		// result.
		if (isReset()) {
			return;
		}
		result = data;
		if (isStarted()) {
			Log.d(TAG, ">>>>>>>>>>>>deliver");
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		// The kept result is delivered again first; a null result is never treated as usable, so
		// null always leads to forceLoad.
		if (result != null) {
			deliverResult(result);
		}
		if (takeContentChanged() || result == null) {
			Log.d(TAG, ">>>>>>>>>>>> forceLoad");
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
		Log.d(TAG, "stopLoading");
		super.onStopLoading();
	}

	/**
	 * Called when a canceled load has finished.
	 */
	@Override
	public void onCanceled(Result data) {
		Log.d(TAG, "onCanceled");
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		Log.d(TAG, "onReset");
		onStopLoading();
		result = null;
	}
}
