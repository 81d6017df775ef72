package com.zenratec.connectplace.bgthread.thread;

/**
 * Interface allowing callback on thread started
 */
interface CallOnThreadStart {
    /**
     * Called on the background thread at the start of run(), before any task is processed.
     */
    void threadStarted();
}
