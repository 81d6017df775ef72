/*
 * Keeps the single shared queue of scheduled task descriptions, stored in a
 * BackgroundTaskDescriptionList and guarded by lock, and tells registered listeners after each
 * change. enqueue, dequeue, stopRepeat and cancel edit the list under lock, then call save, which
 * re-sorts under lock and notifies listeners outside it, so listener callbacks do not run while
 * lock is held. nextTime and dequeue work on the head of the sorted list. BackgroundTaskManager
 * obtains the instance through obtainBackgroundTaskQueue.
 */
package com.zenratec.connectplace.bgthread.thread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BackgroundTaskQueue {

    private static final BackgroundTaskQueue BACKGROUND_TASK_QUEUE = new BackgroundTaskQueue();
    private final Object lock;
    private final List<BackgroundTaskQueueListener> backgroundTaskQueueListeners;
    private final BackgroundTaskDescriptionList backgroundTaskDescriptionList;

    private BackgroundTaskQueue() {
        lock = new Object();
        backgroundTaskQueueListeners = new ArrayList<BackgroundTaskQueueListener>();
        backgroundTaskDescriptionList = new BackgroundTaskDescriptionList();
    }

    public static BackgroundTaskQueue obtainBackgroundTaskQueue() {
        return BACKGROUND_TASK_QUEUE;
    }

    public void registerBackgroundTaskQueueListener(@NonNull BackgroundTaskQueueListener backgroundTaskQueueListener) {

        if (backgroundTaskQueueListener == null) {
            throw new NullPointerException("backgroundTaskQueueListener must not be null!");
        }

        // The contains check keeps each listener registered once, so it is notified once per
        // change.
        synchronized (backgroundTaskQueueListeners) {
            if (!backgroundTaskQueueListeners.contains(backgroundTaskQueueListener)) {
                backgroundTaskQueueListeners.add(backgroundTaskQueueListener);
            }
        }
    }

    public void unregisterBackgroundTaskQueueListener(BackgroundTaskQueueListener backgroundTaskQueueListener) {

        synchronized (backgroundTaskQueueListeners) {
            backgroundTaskQueueListeners.remove(backgroundTaskQueueListener);
        }
    }

    private void fireTaskQueueChanged() {

        synchronized (backgroundTaskQueueListeners) {
            // Iterates over a copy so a listener that registers or unregisters from its callback,
            // on this thread, does not disturb the loop.
            for (BackgroundTaskQueueListener backgroundTaskQueueListener : new ArrayList<BackgroundTaskQueueListener>(backgroundTaskQueueListeners)) {
                backgroundTaskQueueListener.taskQueueChanged();
            }
        }
    }

    void save() {
        synchronized (lock) {
            backgroundTaskDescriptionList.sort();
        }
        fireTaskQueueChanged();
    }

    /**
     * Removes only the first entry with this ID; callers must hold lock.
     */
    private void remove(int taskID) {
        BackgroundTaskDescription toRemove = null;
        for (BackgroundTaskDescription backgroundTaskDescription : backgroundTaskDescriptionList.taskQueue) {
            if (backgroundTaskDescription.taskID() == taskID) {
                toRemove = backgroundTaskDescription;
                break;
            }
        }
        if (toRemove != null) {
            backgroundTaskDescriptionList.taskQueue.remove(toRemove);
        }
    }

    public void enqueue(@NonNull BackgroundTaskDescription backgroundTaskDescription) {
        if (backgroundTaskDescription == null) {
            throw new NullPointerException("backgroundTaskDescription must not be null!");
        }

        synchronized (lock) {
            // Replacing any entry with the same ID means enqueuing an ID twice reschedules it
            // rather than adding a second copy.
            remove(backgroundTaskDescription.taskID());
            backgroundTaskDescriptionList.taskQueue.add(backgroundTaskDescription);
        }

        save();
    }

    public long nextTime() {
        synchronized (lock) {
            if (!backgroundTaskDescriptionList.taskQueue.isEmpty()) {
                // After save has sorted, index 0 is the first description in comparator order; -1
                // signals an empty queue.
                return backgroundTaskDescriptionList.taskQueue.get(0).nextTime();
            } else {
                return -1;
            }
        }
    }

    @Nullable
    public BackgroundTaskDescription dequeue() {
        BackgroundTaskDescription backgroundTaskDescription = null;

        synchronized (lock) {
            if (!backgroundTaskDescriptionList.taskQueue.isEmpty()) {
                // Takes the head entry; save runs only when something was removed, so an empty
                // dequeue fires no listeners.
                backgroundTaskDescription = backgroundTaskDescriptionList.taskQueue.remove(0);
            }
        }

        if (backgroundTaskDescription != null) {
            save();
        }

        return backgroundTaskDescription;
    }

    public boolean stopRepeat(int taskID) {
        boolean stop = false;

        synchronized (lock) {
            for (BackgroundTaskDescription backgroundTaskDescription : backgroundTaskDescriptionList.taskQueue) {
                if (backgroundTaskDescription.taskID() == taskID) {
                    // The OR accumulates results across every entry with this ID, so true means at
                    // least one of them stopped repeating.
                    stop |= backgroundTaskDescription.stopRepeat();
                }
            }
        }

        if (stop) {
            save();
        }

        return stop;
    }

    public boolean cancel(int taskID) {
        boolean cancel = false;

        synchronized (lock) {
            // Uses the iterator to remove every matching entry while walking the list, which a
            // for-each loop calling list.remove would break with a
            // ConcurrentModificationException.
            Iterator<BackgroundTaskDescription> iterator = backgroundTaskDescriptionList.taskQueue.iterator();
            while (iterator.hasNext()) {
                BackgroundTaskDescription backgroundTaskDescription = iterator.next();
                if (backgroundTaskDescription.taskID() == taskID) {
                    iterator.remove();
                    backgroundTaskDescription.cancel();
                    cancel = true;
                }
            }
        }

        if (cancel) {
            save();
        }

        return cancel;
    }

    public boolean taskExists(int taskID) {

        synchronized (lock) {
            for (BackgroundTaskDescription backgroundTaskDescription : backgroundTaskDescriptionList.taskQueue) {
                if (backgroundTaskDescription.taskID() == taskID) {
                    return true;
                }
            }
        }
        return false;
    }
}
