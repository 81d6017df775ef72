/*
 * Singleton Executor that passes each submitted Runnable to BackgroundThread.playRunnableTask; the
 * private constructor leaves BACKGROUND_TASK_EXECUTOR as the only instance.
 */
package com.zenratec.connectplace.bgthread.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class BackgroundTaskExecutor implements Executor {

    public static final BackgroundTaskExecutor BACKGROUND_TASK_EXECUTOR = new BackgroundTaskExecutor();

    private BackgroundTaskExecutor() {
    }

    @Override
    public void execute(@NonNull Runnable command) {
        BackgroundThread.playRunnableTask(command);
    }
}
