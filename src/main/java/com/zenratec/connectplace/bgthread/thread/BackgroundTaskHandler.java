/*
 * Runs a daemon, max-priority thread that owns an Android Looper and Handler and hands them to
 * other threads once they exist. run prepares the looper, publishes it by setting ready and
 * notifying waiters on the ready monitor, then loops. looper(), handler() and destroyHandler()
 * block on that monitor until ready is set, unless alive is already false. destroyHandler quits
 * the looper and marks the object dead, so a new instance is needed afterwards.
 */
package com.zenratec.connectplace.bgthread.thread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundTaskHandler extends Thread implements MessageQueue.IdleHandler {

    private final AtomicBoolean alive;
    private final AtomicBoolean ready;
    private final AtomicBoolean waiting;
    private final String TAG = "BackgroundTaskHandler";
    private Looper looper;
    private Handler handler;

    public BackgroundTaskHandler() {
        alive = new AtomicBoolean(true);
        ready = new AtomicBoolean(false);
        waiting = new AtomicBoolean(false);
        setDaemon(true);
        setPriority(Thread.MAX_PRIORITY);
    }

    public void destroyHandler() {
        waitIfNeed();
        synchronized (ready) {
            // getAndSet lets only the first call after readiness quit the looper; later calls find
            // ready false and do nothing.
            if (ready.getAndSet(false)) {
                alive.set(false);
                looper.quit();
                looper = null;
                handler = null;
            }
        }
    }

    // Blocks until the looper thread has prepared its looper and handler
    private void waitIfNeed() {
        synchronized (ready) {
            if (!alive.get()) {
                return;
            }
            if (!ready.get()) {
                waiting.set(true);
                try {
                    ready.wait();
                } catch (Exception e) {
                }
                waiting.set(false);
            }
        }
    }

    @Override
    public void run() {
        synchronized (ready) {
            // Returns early if a looper has already been published, so setup runs once.
            if (ready.get()) {
                return;
            }
        }
        Looper.prepare();
        looper = Looper.myLooper();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            looper.getQueue().addIdleHandler(this);
        }
        handler = new Handler(looper);
        synchronized (ready) {
            ready.set(true);
            // notifyAll is only needed when waitIfNeed has set waiting; later callers already see
            // ready as true.
            if (waiting.get()) {
                ready.notifyAll();
            }
        }
        Looper.loop();
    }

    public Looper looper() {
        waitIfNeed();
        return looper;
    }

    public Handler handler() {
        waitIfNeed();
        return handler;
    }

    public boolean alive() {
        return alive.get();
    }

    @Override
    public boolean queueIdle() {
        Logger.d(TAG, "queueIdle: ");
        return true;
    }
}
