/*
 * Downloads a place notification's image and thumbnail off the main thread, then passes them to a
 * listener on the main thread. doInBackground accepts exactly one notification, sizes the image
 * from the screen width, and stores the bitmaps in fields that onPostExecute reads to build the
 * result it hands to the listener.
 */
package com.zenratec.connectplace.actions.notification.builder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DownloadResultListener;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.file.bitmap.BitmapDownloader;

public class AsyncTaskDownloadPlaceNotificationImage extends AsyncTask<PlaceNotification, Void, Boolean> {

    private static final String TAG = "AsyncTaskDownloadPlaceNotificationImage";

    private final int DEFAULT_IMAGE_WIDTH = 512;
    private final int DEFAULT_THUMBNAIL_SIZE = 96;

    private final DownloadResultListener downloadResultListener;
    private final BitmapDownloader bitmapDownloader;

    private PlaceNotification placeNotification;
    private Bitmap image;
    private Bitmap thumbnail;

    public AsyncTaskDownloadPlaceNotificationImage(BitmapDownloader bitmapDownloader, DownloadResultListener downloadResultListener) {
        // setup task
        this.bitmapDownloader = bitmapDownloader;
        this.downloadResultListener = downloadResultListener;
    }

    @Override
    protected Boolean doInBackground(PlaceNotification... placeNotifications) {
        // check parameters
        if (placeNotifications.length == 0 || placeNotifications.length > 1) {
            // With zero or several arguments, placeNotification stays null, so onPostExecute calls
            // no listener.
            return false;
        }

        // image size: can be MAX 512. If the device width is < 512, MAX will be the device width
        int imageWidth = Math.min(DEFAULT_IMAGE_WIDTH, Resources.getSystem().getDisplayMetrics().widthPixels);
        // The image is requested at a 2:1 ratio. A 1080-pixel-wide screen gives 512 by 256, and a
        // 400-pixel screen gives 400 by 200.
        int imageHeight = imageWidth / 2;
        int thumbnailSize = DEFAULT_THUMBNAIL_SIZE;

        this.placeNotification = placeNotifications[0];

        if (placeNotification.hasImage()) {
            // download the image of the notification
            image = bitmapDownloader.download(placeNotification.getImage(), imageWidth, imageHeight);
        }

        if (placeNotification.hasThumbnail()) {
            // thumbnail is different from image?
            if (placeNotification.hasImage() && placeNotification.getImage().equals(placeNotification.getThumbnail())) {
                // When both point to the same source, the downloaded image is reused as the
                // thumbnail instead of being fetched again, so the thumbnail keeps the image size
                // rather than 96 pixels.
                thumbnail = image;
            } else {
                thumbnail = bitmapDownloader.download(placeNotification.getThumbnail(), thumbnailSize, thumbnailSize);
            }
        }

        // Only the main image decides the result. A failed thumbnail download does not make it
        // false.
        return image != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener is called whenever a notification was accepted, even if a download returned
        // null, so the image or thumbnail in the result may be null.
        if (placeNotification != null) {
            Logger.d(TAG, "images downloaded and ready to use: " + placeNotification);
            PlaceNotificationImage placeNotificationImage = new PlaceNotificationImage(image, thumbnail, placeNotification);
            downloadResultListener.onDownloadResult(placeNotificationImage);
        }
    }

    @VisibleForTesting
    Bitmap getImage() {
        return image;
    }

    @VisibleForTesting
    Bitmap getThumbnail() {
        return thumbnail;
    }
}
