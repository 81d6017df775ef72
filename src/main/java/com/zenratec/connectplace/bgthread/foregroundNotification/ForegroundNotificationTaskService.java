package com.zenratec.connectplace.bgthread.foregroundNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This {@link Service} manage {@link NotificationTask} execution. It check at launch date if the previous time out date is enough far in time.
 * If we still be waiting, it directly leave without doing anything. Else it will continue to execute the task.<p/>
 * <p>
 * We transmit a {@link NotificationTask} object with the entending parameter {@link ForegroundNotificationTaskService#TASK_DESCRIPTION}.<br/>
 * On {@link NotificationTask} we first call {@link NotificationTask#allowToLaunchNotification(Context)} to check if we should launch it now.<br/>
 * Then we call {@link NotificationTask#createNotification(Context)} to get the {@link Notification} to show.<br/>
 * The task is started from the {@link BackgroundTaskManager} handler. But we wait until the task has finished in background to stop the service.
 */
public class ForegroundNotificationTaskService extends Service implements NotificationTaskFinishListener {
    private static final String TASK_DESCRIPTION = "TaskDescription";
    private static final String LAUNCH_NOTIFICATION_TASK = "LaunchNotificationTask";
    private static final String STOP_NOTIFICATION_TASK = "StopNotificationTask";
    private static final String TAG = "FgNotifTaskService";
    /**
     * Upper bound used as the floor for the watchdog delay: a task timeout below 5 000 ms is
     * raised to 5 000 ms.
     */
    private static final long MAXIMUM_FOREGROUND_TIME = 5 * 1000;
    /**
     * After a watchdog timeout, new launches are refused for 5 minutes (300 000 ms) from
     * lastTimeOutDate.
     */
    private static final long RELAX_TIME_AFTER_TIME_OUT = 5 * 60 * 1000;
    private static final int FOREGROUND_NOTIFICATION_ID = 808390713;
    private static final int STOP_NOTIFICATION_TASK_ID = 1;
    private static final Object LOCK = new Object();

    /**
     * Zero means no timeout yet, so the relax-time check passes on first use; written only by
     * cancelTask.
     */
    private static long lastTimeOutDate = 0;

    private static final AtomicBoolean SERVICE_ALIVE = new AtomicBoolean(false);

    private NotificationTask notificationTask;

    /**
     * True removes the foreground notification when the service stops; false detaches it and
     * leaves it shown.
     */
    private final AtomicBoolean shouldRemoveNotification = new AtomicBoolean(true);

    /**
     * This method allow to launch a notification background task. This task is done in {@link ForegroundNotificationTaskService} service.
     *
     * @param context           the context
     * @param notificationTask  the notification task object to do in background
     */
    public static void launchForegroundNotificationTask(@NonNull final Context context, @NonNull final NotificationTask notificationTask) {
        // Check if someone is trying to bispam us !
        if ((System.currentTimeMillis() - lastTimeOutDate) < RELAX_TIME_AFTER_TIME_OUT) {
            Logger.d(TAG, "launchForegroundNotificationTask: Sorry not allow to execute task now. Come later.");
            return;
        }
        // Check with notification task should be allow to launch
        if (!notificationTask.allowToLaunchNotification(context)) {
            Logger.d(TAG, "launchForegroundNotificationTask: Not allow to launch foreground notification now");
            return;
        }
        // Set before the start call, so it reads true from the request on, not only once the
        // service runs.
        SERVICE_ALIVE.set(true);

        Logger.d(TAG, "launchForegroundNotificationTask: " + notificationTask);
        Intent intent = new Intent(context, ForegroundNotificationTaskService.class);
        intent.setAction(LAUNCH_NOTIFICATION_TASK);
        intent.putExtra(TASK_DESCRIPTION, notificationTask);
        // From Android O a service started this way must call startForeground soon, which
        // startNotificationTask does at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * This {@link android.app.PendingIntent} contain all the behavior to stop the {@link NotificationTask} doing.
     *
     * @param context the context
     * @return        the {@link android.app.PendingIntent} to stop the notification task doing
     */
    public static PendingIntent stopCurrentForegroundNotificationPendingIntent(@NonNull Context context) {
        Intent intent = new Intent(context, ForegroundNotificationTaskService.class);
        intent.setAction(STOP_NOTIFICATION_TASK);
        // Fixed request code and no flags, so repeated calls hand back the same PendingIntent for
        // this action.
        return PendingIntent.getService(context, STOP_NOTIFICATION_TASK_ID, intent, 0);
    }

    /**
     * Two nulls match; otherwise only equal, non-null channel ids match, so before Android O two
     * non-null notifications never match.
     */
    private static boolean sameNotification(Notification notif1, Notification notif2) {
        if (notif1 == null) {
            return notif2 == null;
        }
        if (notif2 == null) {
            return false;
        }
        final String channelId1;
        final String channelId2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId1 = notif1.getChannelId();
            channelId2 = notif2.getChannelId();
        } else {
            channelId1 = null;
            channelId2 = null;
        }
        return channelId1 != null && channelId1.equals(channelId2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = (intent != null) ? intent.getAction() : null;
        Logger.d(TAG, "onStartCommand: " + action);
        // LOCK serialises start and stop so a stop cannot interleave with a launch that is still
        // setting up.
        synchronized (LOCK) {
            if (LAUNCH_NOTIFICATION_TASK.equals(action)) {
                startNotificationTask(intent);
            } else if (STOP_NOTIFICATION_TASK.equals(action)) {
                stopNotificationTask();
            }

            // START_STICKY applies to every action, including unknown ones and a null intent.
            return START_STICKY;
        }
    }

    private void startNotificationTask(@NonNull final Intent intent) {
        Logger.d(TAG, "Start the foreground service");
        // Replaces any earlier task; the new one owns the watchdog from here on.
        notificationTask = (NotificationTask) intent.getSerializableExtra(TASK_DESCRIPTION);
        final Notification notification = notificationTask.createNotification(this);
        shouldRemoveNotification.set(true);
        Logger.d(TAG, "Create notification: " + notification);

        Logger.d(TAG, "Use notification: " + notification);
        // Runs before any background work so the service is in foreground within the platform's
        // start window.
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);

        Handler handler = BackgroundTaskManager.obtainHandler();
        // Drops a pending watchdog from an earlier launch so it cannot stop this newer task early.
        handler.removeCallbacks(cancelTask);
        handler.post(new LaunchNotificationTask(notificationTask));
        // Delay is the larger of the task's timeout and MAXIMUM_FOREGROUND_TIME, e.g. 2 000 ms
        // becomes 5 000 ms, 30 000 ms stays.
        handler.postDelayed(cancelTask, Math.max(notificationTask.getTimeout(getApplicationContext()), MAXIMUM_FOREGROUND_TIME));
    }

    private void stopNotificationTask() {
        Logger.d(TAG, "ForegroundNotificationTaskService.SERVICE_ALIVE.get()=" + ForegroundNotificationTaskService.SERVICE_ALIVE.get());
        // A user stop always removes the notification before the service goes down.
        shouldRemoveNotification.set(true);
        notificationTaskFinished();
    }

    /**
     * This callback is used to tell when the notification task has been finished. We need to call this method when {@link NotificationTask} object has
     * finished its job to stop the service.
     */
    @Override
    public void notificationTaskFinished() {
        Logger.d(TAG, "notificationTaskFinished: END");
        BackgroundTaskManager.obtainHandler().removeCallbacks(cancelTask);

        // Below Android N only the boolean overload of stopForeground exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            stopForeground(shouldRemoveNotification.get()); // deprecated API
        } else {
            if (shouldRemoveNotification.get()) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(STOP_FOREGROUND_DETACH);
            }
        }

        stopSelf();
        SERVICE_ALIVE.set(false);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /*************************************************************************
     * Cancel task
     ************************************************************************/

    private final Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "run: TIME OUT !");
            // Recorded before finishing so launches in the next RELAX_TIME_AFTER_TIME_OUT are
            // refused.
            lastTimeOutDate = System.currentTimeMillis();
            notificationTaskFinished();
        }
    };

    /*************************************************************************
     * Launch task
     ************************************************************************/

    private class NotificationTaskRunnable implements Runnable {

        private final NotificationTask notificationTask;

        NotificationTaskRunnable(@NonNull NotificationTask notificationTask) {
            this.notificationTask = notificationTask;
        }

        @Override
        public void run() {
            notificationTask.doTask(getApplicationContext(), new NotificationTaskFinishListener() {
                @Override
                public void notificationTaskFinished() {
                    synchronized (LOCK) {
                        if (ForegroundNotificationTaskService.this.notificationTask == NotificationTaskRunnable.this.notificationTask) {
                            ForegroundNotificationTaskService.this.notificationTaskFinished();
                        }
                    }
                }
            });
        }
    }

    private class LaunchNotificationTask implements Runnable {
        private final NotificationTaskRunnable notificationTaskRunnable;

        LaunchNotificationTask(@NonNull NotificationTask notificationTask) {
            notificationTaskRunnable = new NotificationTaskRunnable(notificationTask);
        }

        @Override
        public void run() {
            // A daemon thread keeps the handler thread free and does not block process exit; the
            // task must call the listener to stop the service.
            Thread thread = new Thread(notificationTaskRunnable);
            thread.setDaemon(true);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }
}
