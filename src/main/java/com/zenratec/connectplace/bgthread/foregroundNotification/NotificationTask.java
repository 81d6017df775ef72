package com.zenratec.connectplace.bgthread.foregroundNotification;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Interface of a task which has the authorization to put a notification in foreground. See {@link ForegroundNotificationTaskService#launchForegroundNotificationTask(Context, NotificationTask)}
 */
public interface NotificationTask extends Serializable {

    /**
     * Create notification which will be displayed
     */
    @NonNull
    Notification createNotification(@NonNull Context context);

    /**
     * Do the main task done
     */
    void doTask(@NonNull Context context, @NonNull NotificationTaskFinishListener listener);

    /**
     * Allow to check if we really have any notification to launch
     * @return true if we should launch
     */
    boolean allowToLaunchNotification(@NonNull Context context);


    /**
     * Get the lifespan of the foreground notification, in milliseconds.
     */
    int getTimeout(@NonNull Context context);

}
