package com.zenratec.connectplace.bgthread.foregroundNotification;

/**
 * Interface which will be tell to {@link NotificationTask} object to call if the {@link NotificationTask} has finished its job.
 */
public interface NotificationTaskFinishListener {
    /**
     * Must be called once the task's work is done; otherwise the service stays in foreground until
     * the watchdog fires.
     */
    void notificationTaskFinished();
}
