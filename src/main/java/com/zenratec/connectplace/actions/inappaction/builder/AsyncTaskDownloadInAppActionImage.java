package com.zenratec.connectplace.actions.inappaction.builder;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppActionImage;
import com.zenratec.connectplace.common.utils.file.bitmap.BitmapDownloader;

/**
 * Loads one in-app action plus its optional 96x96 thumbnail off the main thread; a loaded image is
 * recycled when it is replaced, cancelled or reset.
 */
public class AsyncTaskDownloadInAppActionImage extends AsyncTaskLoader<PlaceInAppActionImage> {

    public static final String CONTENT = "com.zenratec.placeInAppAction";
    private PlaceInAppActionImage placeInAppActionImage;
    private final PlaceInAppAction placeInAppAction;
    private final BitmapDownloader bitmapDownloader;

    public AsyncTaskDownloadInAppActionImage(Context context, Bundle args, BitmapDownloader bitmapDownloader) {
        super(context);
        // The action must be stored under CONTENT; without it every later call on placeInAppAction
        // throws.
        this.placeInAppAction = args.getParcelable(CONTENT);
        this.bitmapDownloader = bitmapDownloader;
    }

    @Override
    public PlaceInAppActionImage loadInBackground() {
        // Actions without a thumbnail still produce an image object, so callers always get a
        // result, never null.
        return placeInAppAction.hasThumbnail() ? new PlaceInAppActionImage(placeInAppAction, bitmapDownloader.download(placeInAppAction.getThumbnail(), 96, 96)) : new PlaceInAppActionImage(placeInAppAction);
    }

    @Override
    public void deliverResult(PlaceInAppActionImage placeInAppActionImage) {

        // After reset, the fresh result is recycled here and then still stored and released below
        // as oldCard once a later result arrives.
        if (isReset()) {
            // An task was loaded, but it wasn't delivered.  Clean up.
            if (placeInAppActionImage != null) {
                onReleaseResources(placeInAppActionImage);
            }
        }
        // Swap before delivering so the old image is recycled only after the new one reaches the
        // client.
        PlaceInAppActionImage oldCard = this.placeInAppActionImage;
        this.placeInAppActionImage = placeInAppActionImage;

        if (isStarted()) {
            super.deliverResult(placeInAppActionImage);
        }

        // At this point we can release the resources associated with 'oldCard'
        // if needed; now that the new result is delivered we know that it is no longer in use.
        if (oldCard != null && oldCard != placeInAppActionImage) {
            onReleaseResources(oldCard);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result counts only when it has a thumbnail; one without is reloaded every
        // start.
        if (placeInAppActionImage != null && placeInAppActionImage.hasThumbnail()) {
            deliverResult(placeInAppActionImage);
        }

        // Same check as above, so a cached thumbnail is delivered without reloading unless content
        // changed.
        if (takeContentChanged() || !(placeInAppActionImage != null && placeInAppActionImage.hasThumbnail())) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }


    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }


    @Override
    public void onCanceled(PlaceInAppActionImage placeInAppActionImage) {
        super.onCanceled(placeInAppActionImage);

        // At this point we can release the resources associated with the image
        // if needed.
        onReleaseResources(placeInAppActionImage);
    }


    @Override
    protected void onReset() {
        // Stop first so no running load delivers into a reset loader, then drop the cached image.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the image
        // if needed.
        if (placeInAppActionImage != null) {
            onReleaseResources(placeInAppActionImage);
            // Clearing the field keeps deliverResult from recycling this image a second time as
            // oldCard.
            placeInAppActionImage = null;
        }

    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void onReleaseResources(PlaceInAppActionImage placeInAppActionImage) {
        // Callers pass non-null images; every shown call site checks first except onCanceled.
        placeInAppActionImage.recycle();
    }
}
