package com.zenratec.connectplace.bgthread.thread;

import android.content.Context;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;

/**
 * A unit of work run by the background scheduler. A persisted task is rebuilt through its public
 * no-argument constructor and parse.
 */
public interface BackgroundTask extends Binarizable {

    /**
     * Runs the work; parameters are rewound before each run and may be null.
     */
    void doTask(Context context, BinaryArray parameters, BinaryArray result) throws Exception;

    /**
     * Called with the rewound result once doTask returned.
     */
    void onResult(Context context, BinaryArray result);

    /**
     * Called when doTask or onResult threw.
     */
    void onError(Context context, Exception e);

    /**
     * The task was cancelled through BackgroundTaskManager.
     */
    void canceled();

    /**
     * True to run on the main looper instead of a thread of its own.
     */
    boolean playInUIThread();
}
