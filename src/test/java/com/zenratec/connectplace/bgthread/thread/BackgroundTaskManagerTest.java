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

    static final List<String> RUNS = new CopyOnWriteArrayList<>();
    static final List<String> CANCELED = new CopyOnWriteArrayList<>();

    /** Records its runs under the name it is given, which it persists. */
    public static class RecordingTask implements BackgroundTask {
        private String name;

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

        public void parse(BinaryArray binaryArray) throws BinaryException {
            name = binaryArray.readString();
        }

        public void serialize(BinaryArray binaryArray) throws BinaryException {
            binaryArray.writeString(name);
        }
    }

    private Application application;

    @Before
    public void startTheEngine() {
        RUNS.clear();
        CANCELED.clear();
        application = RuntimeEnvironment.getApplication();
        BackgroundTaskManager.initialize(application);
        Robolectric.setupService(ThreadLauncherJob.class).onStartJob(null);
    }

    private static long count(String name) {
        return RUNS.stream().filter(name::equals).count();
    }

    @Test
    public void tasksRunAsTheyWereAsked() throws Exception {
        BackgroundTaskManager.launchTask(1, new RecordingTask("launched"));
        BackgroundTaskManager.delayTask(2, new RecordingTask("delayed"), 400);
        BackgroundTaskManager.repeatTask(3, new RecordingTask("repeated"), 1, 100);
        BackgroundTaskManager.delayTask(4, new RecordingTask("cancelled"), 300);
        assertTrue(BackgroundTaskManager.cancelTask(4));

        Thread.sleep(200);
        assertEquals(1, count("launched"));
        assertEquals(0, count("delayed"));
        Thread.sleep(500);
        assertEquals(1, count("delayed"));
        assertTrue(count("repeated") >= 4);

        assertTrue(BackgroundTaskManager.cancelTask(3));
        long repeated = count("repeated");
        Thread.sleep(300);
        assertEquals(repeated, count("repeated"));
        assertEquals(0, count("cancelled"));
        assertEquals(java.util.Arrays.asList("cancelled", "repeated"), CANCELED);
        assertEquals(1, count("launched"));
    }

    @Test
    public void persistedTasksAndCacheValuesComeBackAfterARestart() throws Exception {
        BackgroundTaskManager.delayTask(5, new RecordingTask("persisted"), 400, true);
        new BackgroundCache(application, "beacons").put("backgroundScanPeriod", 12000L);

        // a new process: nothing in memory, only the background file
        BackgroundTaskQueue.obtainBackgroundTaskQueue().cancel(5);
        ReflectionHelpers.<Map<?, ?>>getStaticField(BackgroundCache.class, "CACHES").clear();
        ReflectionHelpers.setStaticField(BackgroundCache.class, "streamFactory", null);
        BackgroundTaskManager.initialize(application);

        assertEquals(12000L, (long) new BackgroundCache(application, "beacons").get("backgroundScanPeriod", 0L));
        Thread.sleep(700);
        assertEquals(Collections.singletonList("persisted"), RUNS);
    }
}
