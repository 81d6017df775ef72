package com.zenratec.herow.asyncTask;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenratec.herow.model.Poi;
import com.zenratec.herow.sqlite.HerowDaoPoi;
import com.zenratec.herow.sqlite.HerowSQLiteOpenHelperFactory;
import com.zenratec.herow.sqlite.HerowSqliteUtils;
import com.zenratec.util.Log;
import com.zenratec.util.cache.MemoryCache;

import java.util.List;

/**
 * A custom Loader that loads the pois of the given categories.
 */
public class HerowPoiLoader extends AsyncTaskLoader<List<Poi>> {

    private static final String TAG = "HerowPoiLoader";

    /**
     * A null array is allowed here; the cache key then ends in "null".
     */
    private final String[] mCategories;

    // Dao used to query the pois
    private final HerowDaoPoi mDaoPoi = (HerowDaoPoi) HerowSQLiteOpenHelperFactory.getInstance().getSQLiteDao(0);

    // We hold a reference to the Loader's data here.
    private List<Poi> mNewCategories;


    public HerowPoiLoader(Context context, String[] categories) {
        super(context);
        mCategories = categories;
    }

    public HerowPoiLoader(Context context, String category) {
        this(context, new String[]{category});
    }


    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */

    @Override
    public List<Poi> loadInBackground() {
        Log.d(TAG, "loadInBackground");

        // Only the idMongo and jsonObject columns are read to build each Poi.
        Cursor co = mDaoPoi.findPoisWithCategories(new String[]{"idMongo", "jsonObject"}, mCategories);
        List<Poi> categories = HerowSqliteUtils.getListPoi(co);

        // Result is also cached under the tag plus the concatenated categories, e.g.
        // "HerowPoiLoader" + "ab" for categories a and b.
        MemoryCache.getInstance().putTempObject(TAG + generateSelectedCategoriesAsString(), categories);

        return categories;
    }

    /**
     * Returns the categories joined with no separator, or null when there are none.
     */
    private String generateSelectedCategoriesAsString() {
        if (mCategories == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        for (String s : mCategories) builder.append(s);

        return builder.toString();
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just stores the new data into the list.
     */
    @Override
    public void deliverResult(List<Poi> categories) {

        // Kept even when stopped so onStartLoading can deliver it later without reloading.
        mNewCategories = categories;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(categories);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (mNewCategories != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mNewCategories);
        }

        // Reloads when content changed or nothing has been loaded yet; a cached result is
        // delivered first in either case.
        if (takeContentChanged() || mNewCategories == null) {
            Log.d(TAG, "onStartLoading - force");
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}
