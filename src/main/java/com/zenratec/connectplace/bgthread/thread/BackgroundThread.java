package com.zenratec.connectplace.bgthread.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background thread for scan and background task
 */
final class BackgroundThread extends Thread implements BackgroundTaskQueueListener {
    static final String TAG = "ScanTask";

    /** background thread Synchronization object */
    private static final Object LOCK = new Object();

    /** Runnable waiting list */
    private static final List<Runnable> TASKS = new ArrayList<>();

    /** singleton instance */
    private static volatile BackgroundThread backgroundThread = null;

    /**
     * Ask Scan and background task internal thread.
     */
    public static Pair<BackgroundThread, Boolean> obtainBackgroundThread(@NonNull Context applicationContext) {
        // Reads the volatile field once, so a concurrent relaunch cannot change the instance
        // between the check and the return.
        BackgroundThread theBackgroundThread = backgroundThread;
        boolean created = false;
        if (theBackgroundThread == null) {
            synchronized (LOCK) {
                // Re-read under LOCK so two callers racing past the first check create only one
                // thread.
                theBackgroundThread = backgroundThread;
                if (theBackgroundThread == null) {
                    theBackgroundThread = backgroundThread = new BackgroundThread(applicationContext);
                    created = true;
                }
            }
        }

        // second is true only for the caller that built the thread; that caller is expected to
        // start() it, since it is not started here.
        return new Pair<>(theBackgroundThread, created);
    }

    /**
     * Throws NullPointerException if no thread has been obtained yet.
     */
    public static void wakeUp() {
        backgroundThread.freeWaiting();
    }

    /**
     * Force relaunch of the Thread
     */
    static BackgroundThread relaunchThread(@NonNull Context applicationContext) {
        synchronized (LOCK) {
            if (backgroundThread != null) {
                backgroundThread.kill();
                backgroundThread = new BackgroundThread(applicationContext);
                backgroundThread.start();
            }
        }
        return backgroundThread;
    }

    /**
     * Ask Scan and background task to play Runnable directly in background on internal thread
     */
    static void playRunnableTask(@NonNull Runnable runnable) {
        // Producers and run() both touch TASKS, so every access holds its monitor.
        synchronized (TASKS) {
            TASKS.add(runnable);
        }
        // If the thread does not exist yet, the task stays queued and runs on the first loop of
        // the thread once started.
        if (backgroundThread != null) {
            backgroundThread.freeWaiting();
        }
    }

    private final BackgroundTaskQueue backgroundTaskQueue;
    private final Object lock = new Object();
    private boolean alive;
    private final AtomicBoolean waiting = new AtomicBoolean(false);
    /** Set by freeWaiting() and cleared by waiting(); guarded by the waiting monitor. */
    private boolean wakeUpPending;
    private CallOnThreadStart callback;
    private final Handler mainHandler;
    private final Context applicationContext;

    private BackgroundThread(@NonNull Context applicationContext) {
        this.alive = true;

        if (applicationContext == null) {
            throw new NullPointerException("applicationContext must not be null!");
        }
        setDaemon(true);
        setPriority(Thread.MAX_PRIORITY);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.applicationContext = applicationContext.getApplicationContext();
        this.backgroundTaskQueue = BackgroundTaskQueue.obtainBackgroundTaskQueue();
    }

    void setCallback(CallOnThreadStart callback) {
        this.callback = callback;
    }

    /**
     * A wake-up sent while the loop is busy is kept, so the next waiting() returns at once and the
     * loop looks at the tasks and the queue again.
     */
    void freeWaiting() {
        synchronized (waiting) {
            wakeUpPending = true;
            if (waiting.get()) {
                waiting.notify();
            }
        }
    }

    private void waiting(long timerMilliSec) {
        synchronized (waiting) {
            waiting.set(true);
            try {
                // A timer of 0 waits with no timeout until freeWaiting() is called; a wake-up
                // already pending skips the wait.
                if (!wakeUpPending) {
                    waiting.wait(timerMilliSec);
                }
            } catch (Exception e) {
                // allow interruption Exception
            }
            waiting.set(false);
            wakeUpPending = false;
        }
    }

    /**
     * alive is not volatile; the notify from freeWaiting() ends the current wait so the loop
     * rechecks it.
     */
    public void kill() {
        alive = false;
        freeWaiting();
        BackgroundTaskManager.stopLooperHandler();
    }

    @Override
    public void run() {
        CallOnThreadStart callback = this.callback;
        if (callback != null) {
            callback.threadStarted();
        }
        // Registered for the whole loop, so a queue change while the loop is busy is not lost.
        backgroundTaskQueue.registerBackgroundTaskQueueListener(this);
        while (alive) {
            synchronized (TASKS) {
                // Each queued Runnable gets its own thread, so a slow task cannot stall
                // scheduling; the list is emptied after all are started.
                for (Runnable task : TASKS) {
                    Thread runnableThread = new Thread(task);
                    runnableThread.setPriority(Thread.MAX_PRIORITY);
                    runnableThread.start();
                }
                TASKS.clear();
            }

            long timerMilliSec;
            synchronized (lock) {
                timerMilliSec = backgroundTaskQueue.nextTime();
            }
            // A negative next time means the queue is empty: sleep until freeWaiting() or a queue
            // change.
            if (timerMilliSec < 0) {
                waiting(0);
                continue;
            }

            // nextTime() is an absolute epoch time; e.g. due at 10000 with now at 9400 gives a 600
            // ms wait.
            timerMilliSec -= System.currentTimeMillis();

            if (timerMilliSec > 0) {
                waiting(timerMilliSec);
            } else {
                BackgroundTaskDescription backgroundTaskDescription;
                BackgroundTaskThread observerThread = null;

                synchronized (lock) {
                    backgroundTaskDescription = backgroundTaskQueue.dequeue();
                    if (backgroundTaskDescription != null) {
                        // A repeating task goes back in the queue in the same locked step, so it
                        // is never missing between dequeue and re-enqueue.
                        if (backgroundTaskDescription.repeat()) {
                            // re-sort the task with its new execution time
                            backgroundTaskQueue.enqueue(backgroundTaskDescription);
                        } else {
                            BackgroundTaskManager.removeTask(backgroundTaskDescription.taskID());
                            //Remove Task from batch process  if one if them has not alive.
                            if (!backgroundTaskDescription.alive()) {
                                BackgroundTaskManager.unregisterTaskGroup(backgroundTaskDescription.taskID());
                            }
                        }
                        if (backgroundTaskDescription.alive()) {
                            BackgroundTaskManager.storeAliveTask(backgroundTaskDescription);
                        }
                        Logger.d(TAG, "run backgroundTaskDescription: " + backgroundTaskDescription);
                        observerThread = new BackgroundTaskThread(applicationContext, backgroundTaskDescription);
                    }
                }
                // The task is started outside lock so the queue is not held while it runs or is
                // posted.
                if (observerThread != null) {
                    if (backgroundTaskDescription.backgroundTask().playInUIThread()) {
                        mainHandler.post(observerThread);
                    } else {
                        observerThread.start();
                    }
                }
            }
        }
        backgroundTaskQueue.unregisterBackgroundTaskQueueListener(this);
    }

    @Override
    public void taskQueueChanged() {
        freeWaiting();
    }

}
