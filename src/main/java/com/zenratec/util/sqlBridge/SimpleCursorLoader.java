package com.zenratec.util.sqlBridge;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

	private Cursor mCursor;

	public SimpleCursorLoader(Context context) {
		super(context);
	}

	@Override
	public abstract Cursor loadInBackground();

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			// if reset, close the result and return
			if (cursor != null) {
				cursor.close();
			}

			return;
		}

		Cursor oldCursor = mCursor;
		this.mCursor = cursor;

		if (isStarted()) {
			// If the Loader is in a started state, deliver the results
			// to the client.
			super.deliverResult(cursor);
		}

		// close old cursor if exist and not the same, and older than the
		// current one
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		// Deliver any previously loaded data immediately.
		if (mCursor != null && !mCursor.isClosed()) {
			// Redelivers the cached cursor if it is still open.
			deliverResult(mCursor);
		}
		// Reload if the content changed, nothing has been loaded yet, or the cached cursor was closed.
		if (takeContentChanged() || mCursor == null || mCursor.isClosed()) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();

		// Closes the cursor on stop, so the next start will reload.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}

		super.onStopLoading();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		super.onCanceled(cursor);
		// Close the cursor produced by the cancelled load; the delivered one stays open.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		// Ensure the loader is stopped
		super.onReset();
		// Closing the cursor after super.onReset means deliverResult drops any late result.
		onStopLoading();
	}
}
