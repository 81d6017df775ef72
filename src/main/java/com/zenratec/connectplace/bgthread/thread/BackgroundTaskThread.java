/*
 * Runs one task description on its own max-priority thread: it passes the description's parameters
 * and a fresh result buffer to doTask, then hands the result to onResult, routing any exception to
 * onError. BackgroundThread is woken when the run ends, whether it succeeded or failed.
 */
package com.zenratec.connectplace.bgthread.thread;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.BinaryArray;

final class BackgroundTaskThread extends Thread {

    private final Context applicationContext;
    private final BackgroundTaskDescription backgroundTaskDescription;

    BackgroundTaskThread(@NonNull Context applicationContext, @NonNull BackgroundTaskDescription backgroundTaskDescription) {

        if (applicationContext == null) {
            throw new NullPointerException("applicationContext must not be null!");
        }

        if (backgroundTaskDescription == null) {
            throw new NullPointerException("backgroundTaskDescription must not be null!");
        }

        setPriority(Thread.MAX_PRIORITY);
        this.applicationContext = applicationContext;
        this.backgroundTaskDescription = backgroundTaskDescription;
    }

    @Override
    public void run() {
        BackgroundTask backgroundTask = backgroundTaskDescription.backgroundTask();

        try {
            BinaryArray parameters = backgroundTaskDescription.parameters();
            if (parameters != null) {
                // Rewinding makes doTask read the parameters from the start even if they were read
                // before.
                parameters.resetRead();
            }

            BinaryArray result = new BinaryArray();
            backgroundTask.doTask(applicationContext, parameters, result);

            // Rewinds the buffer doTask wrote into so onResult reads from its beginning; an
            // exception thrown by onResult also reaches onError.
            result.resetRead();
            backgroundTask.onResult(applicationContext, result);
        } catch (Exception e) {
            backgroundTask.onError(applicationContext, e);
        } finally {
            BackgroundThread.wakeUp();
        }
    }
}
