/*
 * Starts a place notification from a background task. doTask reads a manager name and then a
 * PlaceNotification from the input buffer, in that order. It looks the manager up through the
 * NotificationManagerFactory singleton and hands it the notification. None of the other task
 * callbacks do anything, and nothing is written to the output buffer.
 */
package com.zenratec.connectplace.actions.notification.builder.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.NotificationManagerFactory;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.common.utils.Logger;

public class NotificationBackgroundTaskReceiver implements BackgroundTask {
    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray binaryArray, @NonNull BinaryArray output) throws Exception {
        if (binaryArray != null) {
            String  managerNam = binaryArray.readString();
            // The reads must follow the order the sender wrote them: string first, then
            // parcelable. A parcelable of another type makes this cast throw ClassCastException.
            PlaceNotification notification = (PlaceNotification) binaryArray.readParcelable();
            // The notification is passed on even when it is null. The null check below only
            // chooses which message is logged.
            NotificationManagerFactory.getInstance().getNotificationManager(managerNam).startNotificationProcess(notification);
            if (notification != null) {
                Logger.d("NotificationBackgroundTaskReceiver", "startNotificationProcess: " + notification.getPlaceId());
            } else {
                Logger.d("NotificationBackgroundTaskReceiver", "parsing error");
            }
        } else {
            Logger.d("NotificationBackgroundTaskReceiver", "parameters error");
        }
    }

    @Override
    public void onResult(@NonNull Context context, @NonNull BinaryArray result) {

    }

    @Override
    public void parse(@NonNull BinaryArray input) throws BinaryException {

    }

    @Override
    public void serialize(@NonNull BinaryArray output) throws BinaryException {

    }

    @Override
    public boolean playInUIThread() {
        // Returning false reports that this task does not need the UI thread.
        return false;
    }

    @Override
    public void onError(@NonNull Context context, @NonNull Exception e) {
    }

    @Override
    public void canceled() {
    }
}
