package com.zenratec.connectplace.bgthread.thread;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.io.BinaryArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TaskManager Class. Use this class to pilot your background tasks
 * Can schedule one task only one time on periodic or one time.
 */
public class BackgroundTaskManager {
    /**
     * Cache key, and cache name, under which persisted task descriptions are stored.
     */
    static final String TASKS = "tasks";
    private static final Object LOCK = new Object();
    /**
     * Delays are clamped to at least 1 ms, so a zero or negative delay runs on the next pass.
     */
    private static final long MINIMUM_DELAY_TIME = 1L;
    /**
     * Repeat intervals below 8 ms are raised to 8.
     */
    private static final long MINIMUM_REPEAT_TIME = 8L;
    /**
     * Copy-on-write so cancelTask can iterate while tasks are added from other threads.
     */
    private static final List<BackgroundTaskDescription> aliveTasks = new CopyOnWriteArrayList<>();
    /**
     * Maps each group to its task ids; always accessed under a lock on itself.
     */
    private static final Map<GroupId, Set<Integer>> tasksGroup = new HashMap<>();
    private static BackgroundTaskQueue backgroundTaskQueue;
    private static BackgroundCache tasksCache;
    private static File backgroundFile;
    private static ScheduleJobManager scheduleJobManager;
    private static BackgroundTaskHandler backgroundTaskHandler;

    /**
     * Must run before any schedule, cancel or query call, which otherwise throw
     * IllegalStateException. It reloads persisted tasks and starts the platform trigger.
     */
    public static void initialize(@NonNull Application application) {
        if (application == null) {
            throw new NullPointerException("application must not be null!");
        }
        backgroundTaskQueue = BackgroundTaskQueue.obtainBackgroundTaskQueue();
        tasksCache = new BackgroundCache(application, TASKS);
        // From Android O onward scheduled jobs wake the background thread; older versions use a
        // started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduleJobManager = new ScheduleJobManager(application);
            scheduleJobManager.launchBackgroundThreadImmediate();
            scheduleJobManager.launchBackgroundThreadPeriodic();
            scheduleJobManager.launchBackgroundThreadPeriodicIdle();
        } else {
            ThreadLauncherService.launchService(application);
        }
        // Persisted tasks are re-enqueued with their stored group so group cancellation still
        // works after a restart.
        List<BackgroundTaskDescription> tasks = tasksCache.get(TASKS, new ArrayList<BackgroundTaskDescription>());
        for (BackgroundTaskDescription task : tasks) {
            backgroundTaskQueue.enqueue(task);
            registerTaskGroup(task.groupId, task.taskID());
        }
    }

    static BackgroundCache tasksCache() {
        return tasksCache;
    }

    static void storeAliveTask(@NonNull BackgroundTaskDescription taskDescription) {
        aliveTasks.add(taskDescription);
    }

    @NonNull
    static File obtainBackgroundFile(@NonNull Context applicationContext) {

        // Lazily created once; later calls ignore the context argument.
        if (backgroundFile == null) {
            backgroundFile = new File(applicationContext.getDir("zenratec", Context.MODE_PRIVATE), "background");
        }

        return backgroundFile;
    }

    /**
     * A task id may be added to several groups; the set ignores duplicates.
     */
    public static void registerTaskGroup(GroupId groupId, int taskId) {
        synchronized (tasksGroup) {
            Set<Integer> workManagerIds = tasksGroup.get(groupId);
            if (workManagerIds == null) {
                workManagerIds = new HashSet<>();
                tasksGroup.put(groupId, workManagerIds);
            }
            workManagerIds.add(taskId);
        }
    }

    /**
     * Removes the id from every group, because a task's group is not tracked by id.
     */
    public static void unregisterTaskGroup(int taskId) {
        synchronized (tasksGroup) {
            for (Map.Entry<GroupId, Set<Integer>> entry : tasksGroup.entrySet()) {
                entry.getValue().remove(taskId);
            }
        }
    }

    public static void cancelTasksGroup(GroupId groupId) {
        synchronized (tasksGroup) {
            if (tasksGroup.containsKey(groupId)) {
                // Copies the ids first, since cancelTask changes this set through
                // unregisterTaskGroup while it is being iterated.
                for (Integer workManagerId : new ArrayList<>(tasksGroup.get(groupId))) {
                    cancelTask(workManagerId);
                }
            }
        }
    }

    /**
     * Launch directly the task
     *
     * @param taskId     The ID of the task
     * @param bgTask     The task to realize
     */
    public static void launchTask(int taskId, @NonNull BackgroundTask bgTask) {
        // Immediate launch is just a delay of the minimum, 1 ms.
        delayTask(taskId, bgTask, null, MINIMUM_DELAY_TIME);
    }

    /**
     * Launch directly the task
     *
     * @param taskId     The ID of the task
     * @param persist    Tell if the task is persistant if the task don't send back response yet
     * @param bgTask     The task to realize
     */
    public static void launchTask(int taskId, @NonNull BackgroundTask bgTask, boolean persist) {
        delayTask(taskId, bgTask, null, MINIMUM_DELAY_TIME, persist);
    }

    /**
     * Launch directly the task with params
     *
     * @param taskId     The ID of the task
     * @param bgTask     The task to realize
     * @param parameters The parameters of the task
     */
    public static void launchTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters) {
        delayTask(taskId, bgTask, parameters, MINIMUM_DELAY_TIME);
    }

    /**
     * Launch directly the task with params
     *
     * @param taskId     The ID of the task
     * @param bgTask     The task to realize
     * @param persist    Tell if the task is persistant if the task don't send back response yet
     * @param parameters The parameters of the task
     */
    public static void launchTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, boolean persist) {
        delayTask(taskId, bgTask, parameters, MINIMUM_DELAY_TIME, persist);
    }

    /**
     * Delay the task with no params
     *
     * @param taskId The ID of the task
     * @param bgTask The task to realize
     * @param delay  The delay to schedule the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, long delay) {
        delayTask(taskId, bgTask, null, delay);
    }

    /**
     * Delay the task with no params
     *
     * @param taskId  The ID of the task
     * @param persist Tell if the task is persistant if the task don't send back response yet
     * @param bgTask  The task to realize
     * @param delay   The delay to schedule the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, long delay, boolean persist) {
        delayTask(taskId, bgTask, null, delay, persist);
    }

    /**
     * Delay the task with no params
     *
     * @param taskId  The ID of the task
     * @param groupId The group of the task
     * @param bgTask  The task to realize
     * @param delay   The delay to schedule the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, long delay, GroupId groupId) {
        delayTask(taskId, bgTask, null, delay, groupId);
    }

    /**
     * Delay the task with no params
     *
     * @param taskId  The ID of the task
     * @param persist Tell if the task is persistant if the task don't send back response yet
     * @param groupId The group of the task
     * @param bgTask  The task to realize
     * @param delay   The delay to schedule the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, long delay, GroupId groupId, boolean persist) {
        delayTask(taskId, bgTask, null, delay, groupId, persist);
    }

    /**
     * Delay the task with params
     *
     * @param taskId     The ID of the task
     * @param bgTask     The task to realize
     * @param delay      The delay to schedule the task
     * @param parameters The parameters of the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay) {
        delayTask(taskId, bgTask, parameters, delay, GroupId.OTHERS);
    }

    /**
     * Delay the task with params
     *
     * @param taskId     The ID of the task
     * @param persist    Tell if the task is persistant if the task don't send back response yet
     * @param bgTask     The task to realize
     * @param delay      The delay to schedule the task
     * @param parameters The parameters of the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, boolean persist) {
        delayTask(taskId, bgTask, parameters, delay, GroupId.OTHERS, persist);
    }

    /**
     * Delay the task with params
     *
     * @param taskId     The ID of the task
     * @param groupId The group of the task
     * @param bgTask     The task to realize
     * @param delay      The delay to schedule the task
     * @param parameters The parameters of the task
     */
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, GroupId groupId) {
        delayTask(taskId, bgTask, parameters, delay, groupId, false);
    }

    /**
     * Delay the task with params.
     *
     * @param taskId     The ID of the task
     * @param groupId The group of the task
     * @param bgTask     The task to realize
     * @param delay      The delay to schedule the task
     * @param parameters The parameters of the task
     */
    @SuppressWarnings("WeakerAccess")
    public static void delayTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, GroupId groupId,
                                 boolean persist) {

        // Checked at run time because the annotation is not enforced.
        if (bgTask == null) {
            throw new NullPointerException("backgroundTask must not be null!");
        }

        if (backgroundTaskQueue != null) {
            // Run time is absolute: calling at time T with delay 0 gives T + 1 ms. Enqueueing
            // replaces any queued task with the same id.
            BackgroundTaskDescription taskDescription = new BackgroundTaskDescription(taskId, bgTask, parameters, System.currentTimeMillis() + Math.max(delay, MINIMUM_DELAY_TIME), false);
            backgroundTaskQueue.enqueue(taskDescription);
            registerTaskGroup(groupId, taskId);
            // Only persisted tasks are added to the cache and so survive a restart; the group is
            // stored on the description so initialize can restore it.
            if (persist) {
                taskDescription.groupId = groupId;
                // Read, change and write of the cache is not locked, so concurrent persists can
                // overwrite each other.
                List<BackgroundTaskDescription> tasks = tasksCache.get(TASKS, new ArrayList<BackgroundTaskDescription>());
                tasks.add(taskDescription);
                tasksCache.put(TASKS, tasks);
            }
        } else {
            throw new IllegalStateException("Must call BackgroundTaskManager.initialize before call this method");
        }
    }

    /**
     * Alive tasks are built with the last flag set to true and are never persisted.
     */
    public static void delayAliveTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay) {
        delayAliveTask(taskId, bgTask, parameters, delay, GroupId.OTHERS);
    }

    @SuppressWarnings("WeakerAccess")
    public static void delayAliveTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, GroupId groupId) {
        if (bgTask == null) {
            throw new NullPointerException("backgroundTask must not be null!");
        }

        if (backgroundTaskQueue != null) {
            BackgroundTaskDescription taskDescription = new BackgroundTaskDescription(taskId, bgTask, parameters, System.currentTimeMillis() + Math.max(delay, MINIMUM_DELAY_TIME), true);
            backgroundTaskQueue.enqueue(taskDescription);
            registerTaskGroup(groupId, taskId);
        } else {
            throw new IllegalStateException("Must call BackgroundTaskManager.initialize before call this method");
        }
    }

    /**
     * Schedule a repeat task with no params
     *
     * @param taskId         The ID of the task
     * @param bgTask         The task to realize
     * @param delay          The delay to schedule the task
     * @param repeatInterval The time of repeation
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, long delay, long repeatInterval) {
        repeatTask(taskId, bgTask, null, delay, repeatInterval);
    }

    /**
     * Schedule a repeat task with no params
     *
     * @param taskId         The ID of the task
     * @param persist        Tell if the task is persistant if the task don't send back response yet
     * @param bgTask         The task to realize
     * @param delay          The delay to schedule the task
     * @param repeatInterval The time of repeation
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, long delay, long repeatInterval, boolean persist) {
        repeatTask(taskId, bgTask, null, delay, repeatInterval, persist);
    }

    /**
     * Schedule a repeat task with params
     *
     * @param taskId     The ID of the task
     * @param bgTask     The task to realize
     * @param delay      The delay to schedule the task
     * @param parameters The parameters of the task
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay) {
        // With one duration given, it is used as both the first delay and the repeat interval.
        repeatTask(taskId, bgTask, parameters, delay, delay);
    }

    /**
     * Schedule a repeat task with params
     *
     * @param taskId     The ID of the task
     * @param persist    Tell if the task is persistant if the task don't send back response yet
     * @param bgTask     The task to realize
     * @param delay      The delay to schedule the task
     * @param parameters The parameters of the task
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, boolean persist) {
        repeatTask(taskId, bgTask, parameters, delay, delay, persist);
    }

    /**
     * Schedule a repeat task with no params
     *
     * @param taskId The ID of the task
     * @param bgTask The task to realize
     * @param delay  The delay to schedule the task, also used as repeat interval
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, long delay) {
        repeatTask(taskId, bgTask, null, delay, delay);
    }

    /**
     * Schedule a repeat task with no params
     *
     * @param taskId  The ID of the task
     * @param bgTask  The task to realize
     * @param delay   The delay to schedule the task, also used as repeat interval
     * @param persist Tell if the task is persistant if the task don't send back response yet
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, long delay, boolean persist) {
        repeatTask(taskId, bgTask, null, delay, delay, persist);
    }

    /**
     * Schedule a repeat task with params
     *
     * @param taskId         The ID of the task
     * @param bgTask         The task to realize
     * @param delay          The delay to schedule the first task
     * @param repeatInterval The time of repeation
     * @param parameters     The parameters of the task
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, long repeatInterval) {
        repeatTask(taskId, bgTask, parameters, delay, repeatInterval, GroupId.OTHERS);
    }

    /**
     * Schedule a repeat task with params
     *
     * @param taskId         The ID of the task
     * @param bgTask         The task to realize
     * @param persist        Tell if the task is persistant if the task don't send back response yet
     * @param delay          The delay to schedule the first task
     * @param repeatInterval The time of repeation
     * @param parameters     The parameters of the task
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, long repeatInterval, boolean persist) {
        repeatTask(taskId, bgTask, parameters, delay, repeatInterval, GroupId.OTHERS, persist);
    }

    /**
     * Schedule a repeat task with params
     *
     * @param taskId         The ID of the task
     * @param groupId        The group of the task
     * @param bgTask         The task to realize
     * @param delay          The delay to schedule the first task
     * @param repeatInterval The time of repeation
     * @param parameters     The parameters of the task
     */
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, long repeatInterval, GroupId groupId) {
        repeatTask(taskId, bgTask, parameters, delay, repeatInterval, groupId, false);
    }

    /**
     * Schedule a repeat task with params
     *
     * @param taskId         The ID of the task
     * @param groupId        The group of the task
     * @param bgTask         The task to realize
     * @param delay          The delay to schedule the first task
     * @param persist        Tell if the task is persistant if the task don't send back response yet
     * @param repeatInterval The time of repeation
     * @param parameters     The parameters of the task
     */
    @SuppressWarnings("WeakerAccess")
    public static void repeatTask(int taskId, @NonNull BackgroundTask bgTask, @Nullable BinaryArray parameters, long delay, long repeatInterval, GroupId groupId,
                                  boolean persist) {
        if (bgTask == null) {
            throw new NullPointerException("backgroundTask must not be null!");
        }

        if (backgroundTaskQueue != null) {
            // Stops repeating any existing task with this id before it is replaced, so the old one
            // does not reschedule.
            backgroundTaskQueue.stopRepeat(taskId);
            BackgroundTaskDescription taskDescription = new BackgroundTaskDescription(taskId, bgTask, parameters, System.currentTimeMillis()
                    + Math.max(delay, MINIMUM_DELAY_TIME), Math.max(repeatInterval, MINIMUM_REPEAT_TIME), false);
            backgroundTaskQueue.enqueue(taskDescription);
            registerTaskGroup(groupId, taskId);
            if (persist) {
                taskDescription.groupId = groupId;
                List<BackgroundTaskDescription> tasks = tasksCache.get(TASKS, new ArrayList<BackgroundTaskDescription>());
                tasks.add(taskDescription);
                tasksCache.put(TASKS, tasks);
            }
        } else {
            throw new IllegalStateException("Must call BackgroundTaskManager.initialize before call this method");
        }
    }

    /**
     * Remove the task
     *
     * @param taskId The id to remove
     */
    static void removeTask(int taskId) {
        List<BackgroundTaskDescription> tasks = tasksCache.get(TASKS, new ArrayList<BackgroundTaskDescription>());
        boolean remove = false;
        // Walks backward so removing by index does not skip entries, removing every duplicate.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).taskID() == taskId) {
                tasks.remove(i);
                remove = true;
            }
        }
        if (remove) {
            tasksCache.put(TASKS, tasks);
        }
    }

    /**
     * Cancel (if possible) the task scheduled
     *
     * @param taskId The id to cancelled
     * @return True if the task is successfully cancelled
     */
    public static boolean cancelTask(int taskId) {
        if (backgroundTaskQueue != null) {
            removeTask(taskId);
            if (!backgroundTaskQueue.cancel(taskId)) {
                BackgroundTaskDescription description = null;

                for (BackgroundTaskDescription alive : aliveTasks) {
                    if (alive.taskID() == taskId) {
                        // An alive task is cancelled through its description and stops being
                        // tracked.
                        alive.cancel();
                        description = alive;
                        break;
                    }
                }

                if (description != null) {
                    unregisterTaskGroup(description.taskID());
                    aliveTasks.remove(description);
                    return true;
                } else {
                    return false;
                }
            } else {
                unregisterTaskGroup(taskId);
                return true;
            }
        } else {
            throw new IllegalStateException("Must call BackgroundTaskManager.initialize before call this method");
        }
    }

    /**
     * Stop repeating the task
     *
     * @param taskId the id to stop
     */
    public static boolean stopRepeat(int taskId) {
        if (backgroundTaskQueue != null) {
            return backgroundTaskQueue.stopRepeat(taskId);
        } else {
            throw new IllegalStateException("Must call BackgroundTaskManager.initialize before call this method");
        }
    }

    /**
     * Check if a task is defined (set, standby...) but not yet deleted
     *
     * @param taskId The id to check
     * @return True is the task exists (standby)
     */
    public static boolean taskDefined(int taskId) {
        if (backgroundTaskQueue != null) {
            return backgroundTaskQueue.taskExists(taskId);
        } else {
            throw new IllegalStateException("Must call BackgroundTaskManager.initialize before call this method");
        }
    }

    private static boolean taskMaintainAlive(int taskID) {
        for (BackgroundTaskDescription alive : aliveTasks) {
            if (alive.taskID() == taskID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Random a new available taskID
     *
     * @return A new taskID available
     */
    public static int obtainAvailableTaskID() {
        // Gives a value in [0, Integer.MAX_VALUE); the loop retries until the id is neither queued
        // nor alive. Before initialize it is returned unchecked.
        int taskID = (int) (Math.random() * ((double) Integer.MAX_VALUE + 0.0d));
        if (backgroundTaskQueue != null) {
            while (taskDefined(taskID) || taskMaintainAlive(taskID)) {
                taskID = (int) (Math.random() * ((double) Integer.MAX_VALUE + 0.0d));
            }
        }
        return taskID;
    }

    private static BackgroundTaskHandler obtainBackgroundTaskHandler() {
        synchronized (LOCK) {
            // Replaces a handler thread that has been destroyed, so the next caller gets a working
            // looper.
            if (backgroundTaskHandler == null || !backgroundTaskHandler.alive()) {
                backgroundTaskHandler = new BackgroundTaskHandler();
                backgroundTaskHandler.start();
            }
        }
        return backgroundTaskHandler;
    }

    public static void stopLooperHandler() {
        synchronized (LOCK) {
            if (backgroundTaskHandler != null) {
                // Runs under LOCK, so it can block until the handler thread finishes setup.
                backgroundTaskHandler.destroyHandler();
                backgroundTaskHandler = null;
            }
        }
    }

    public static Looper obtainLooper() {
        // Blocks until the handler thread's looper is ready.
        return obtainBackgroundTaskHandler().looper();
    }

    public static Handler obtainHandler() {
        return obtainBackgroundTaskHandler().handler();
    }
}
