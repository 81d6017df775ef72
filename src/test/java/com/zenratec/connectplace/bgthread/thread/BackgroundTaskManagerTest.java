/*
 * Drives BackgroundTaskManager with a thread launcher job started by hand. Each task run and
 * cancellation is recorded in static lists under the task's name. One test checks immediate,
 * delayed, repeated and cancelled tasks by timing and counts. The other persists a delayed task
 * and a cache value, then clears the in-memory queue and caches and reinitialises, expecting the
 * task to run and the value to read back.
 */
package com.zenratec.connectplace.bgthread.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskManagerTest {

    /**
     * Static, so a task rebuilt from storage, which is not the object the test created, still
     * records here. Copy-on-write, because tasks run on other threads while the test reads the
     * lists.
     */
    static final List<String> RUNS = new CopyOnWriteArrayList<>();
    static final List<String> CANCELED = new CopyOnWriteArrayList<>();

    /** Records its runs under the name it is given, which it persists. */
    public static class RecordingTask implements BackgroundTask {
        private String name;

        /**
         * Lets a task be recreated before parse restores its name.
         */
        public RecordingTask() {
        }

        RecordingTask(String name) {
            this.name = name;
        }

        public void doTask(Context context, BinaryArray parameters, BinaryArray result) {
            RUNS.add(name);
        }

        public void onResult(Context context, BinaryArray result) {
        }

        public void onError(Context context, Exception e) {
        }

        public void canceled() {
            CANCELED.add(name);
        }

        public boolean playInUIThread() {
            return false;
        }

        /**
         * parse must read back exactly the single string that serialize writes; the two have to
         * stay in step.
         */
        public void parse(BinaryArray binaryArray) throws BinaryException {
            name = binaryArray.readString();
        }

        public void serialize(BinaryArray binaryArray) throws BinaryException {
            binaryArray.writeString(name);
        }
    }

    private Application application;

    /**
     * The lists are static and shared between tests, so they are cleared first; the launcher job's
     * onStartJob is then called directly with null parameters.
     */
    @Before
    public void startTheEngine() {
        RUNS.clear();
        CANCELED.clear();
        application = RuntimeEnvironment.getApplication();
        BackgroundTaskManager.initialize(application);
        Robolectric.setupService(ThreadLauncherJob.class).onStartJob(null);
    }

    /**
     * Counts the runs of one name, since a repeated task adds the same name many times.
     */
    private static long count(String name) {
        return RUNS.stream().filter(name::equals).count();
    }

    @Test
    public void tasksRunAsTheyWereAsked() throws Exception {
        long start = System.currentTimeMillis();
        // Ids 1 to 4 are the handles cancelTask uses. Task 4 is cancelled before its 500 ms delay
        // ends, which must return true and keep it from ever running.
        BackgroundTaskManager.launchTask(1, new RecordingTask("launched"));
        BackgroundTaskManager.delayTask(2, new RecordingTask("delayed"), 1500);
        BackgroundTaskManager.repeatTask(3, new RecordingTask("repeated"), 1, 100);
        BackgroundTaskManager.delayTask(4, new RecordingTask("cancelled"), 500);
        assertTrue(BackgroundTaskManager.cancelTask(4));

        awaitRuns(() -> count("launched") == 1 && count("repeated") >= 3);
        // Checks that the delayed task has not run only while well inside its 1500 ms delay, so a
        // slow machine skips this check instead of failing it.
        if (System.currentTimeMillis() - start < 1400) {
            assertEquals(0, count("delayed"));
        }
        awaitRuns(() -> count("delayed") == 1);
        assertTrue(System.currentTimeMillis() - start >= 1500);

        // After task 3 is cancelled, a 150 ms pause lets any run already under way finish; the
        // count must then stay fixed over the next 400 ms.
        assertTrue(BackgroundTaskManager.cancelTask(3));
        Thread.sleep(150);
        long repeated = count("repeated");
        Thread.sleep(400);
        assertEquals(repeated, count("repeated"));
        assertEquals(0, count("cancelled"));
        // Cancelling calls canceled() on the task, so CANCELED lists "cancelled" (id 4) then
        // "repeated" (id 3), in cancellation order.
        assertEquals(java.util.Arrays.asList("cancelled", "repeated"), CANCELED);
        assertEquals(1, count("launched"));
    }

    /**
     * Polls every 20 ms and fails with the runs so far once 10 seconds pass without the condition
     * holding.
     */
    private static void awaitRuns(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("not run in time: " + RUNS, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void persistedTasksAndCacheValuesComeBackAfterARestart() throws Exception {
        // The trailing true marks the delayed task for persistence; the long is stored in the
        // "beacons" cache.
        BackgroundTaskManager.delayTask(5, new RecordingTask("persisted"), 400, true);
        new BackgroundCache(application, "beacons").put("backgroundScanPeriod", 12000L);

        // a new process: nothing in memory, only the background file
        BackgroundTaskQueue.obtainBackgroundTaskQueue().cancel(5);
        ReflectionHelpers.<Map<?, ?>>getStaticField(BackgroundCache.class, "CACHES").clear();
        ReflectionHelpers.setStaticField(BackgroundCache.class, "streamFactory", null);
        BackgroundTaskManager.initialize(application);

        // Both the value and the task must come back from storage: RUNS must hold exactly one
        // entry, "persisted".
        assertEquals(12000L, (long) new BackgroundCache(application, "beacons").get("backgroundScanPeriod", 0L));
        awaitRuns(() -> !RUNS.isEmpty());
        assertEquals(Collections.singletonList("persisted"), RUNS);
    }
}
