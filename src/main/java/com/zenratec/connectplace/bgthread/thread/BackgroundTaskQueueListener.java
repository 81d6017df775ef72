/*
 * Callback invoked by BackgroundTaskQueue after each save of its task list.
 */
package com.zenratec.connectplace.bgthread.thread;

public interface BackgroundTaskQueueListener {
    void taskQueueChanged();
}
