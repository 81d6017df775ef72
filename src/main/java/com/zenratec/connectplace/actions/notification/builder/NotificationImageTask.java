package com.zenratec.connectplace.actions.notification.builder;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DisplayPlaceNotificationListener;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DownloadResultListener;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.file.bitmap.BitmapDownloader;

/**
 * This class is used to download the image of the notification asynchronously (not on the main thread).
 */
public class NotificationImageTask implements NotificationTask, DownloadResultListener {

    private static final String TAG = "NotificationImageTask";

    private final BitmapDownloader bitmapDownloader;
    /**
     * Set on each launch, so a later launch redirects results of a download still running to the
     * newer listener.
     */
    private DisplayPlaceNotificationListener displayPlaceNotificationListener;

    /**
     * Constructor.
     *
     * @param bitmapDownloader the micro download service of bitmap
     */
    public NotificationImageTask(BitmapDownloader bitmapDownloader) {
        // Setup
        this.bitmapDownloader = bitmapDownloader;
    }

    /**
     * Launch the notification task.
     * - Execution of the AsyncTask Downloading
     * - Return on the active thread to display or not the notification.
     *
     * @param placeNotification                the place notification data to download image
     * @param displayPlaceNotificationListener the listener to display the notification
     */
    @Override
    public void launchNotificationTask(PlaceNotification placeNotification,
                                       DisplayPlaceNotificationListener displayPlaceNotificationListener) {
        // Invalid calls are ignored silently, with no callback.
        if (placeNotification == null || displayPlaceNotificationListener == null) {
            return;
        }

        this.displayPlaceNotificationListener = displayPlaceNotificationListener;
        // Only the image decides whether to download; a notification with a thumbnail but no image
        // is displayed without downloading anything.
        if (placeNotification.hasImage()) {
            // begin task for async downloading of place notification image
            new AsyncTaskDownloadPlaceNotificationImage(bitmapDownloader, this)
                    .execute(placeNotification);
        } else {
            // no image to download for place notification: return to display
            onDownloadResult(new PlaceNotificationImage(placeNotification));
        }
    }

    /**
     * Display the notification if the listener is defined.
     *
     * @param placeNotificationImage the place notification ready to be displayed
     */
    @Override
    public void onDownloadResult(PlaceNotificationImage placeNotificationImage) {
        // Only null when results arrive before any launch, for example through the test setter
        // path.
        if (displayPlaceNotificationListener != null) {
            Logger.d(TAG, "notification ready to be displayed: " + placeNotificationImage);
            // The boolean returned by the display listener is ignored here.
            displayPlaceNotificationListener.displayPlaceNotification(placeNotificationImage);
        }
    }

    @VisibleForTesting
    void setDisplayPlaceNotificationListener(DisplayPlaceNotificationListener displayPlaceNotificationListener) {
        this.displayPlaceNotificationListener = displayPlaceNotificationListener;
    }
}
