/*
 * Tracks whether any activity of the app is showing by listening to every activity's resume and
 * pause through the Application. A resume marks the app FOREGROUND at once. A pause marks it
 * BETWEEN_ACTIVITY and queues a delayed check on a Handler. If no resume cancels that check within
 * the delay, the state becomes BACKGROUND and listeners hear about it. Only changes to or from
 * BACKGROUND are reported, so moving from one activity to the next stays silent.
 */
package com.zenratec.util.applicationState;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DetectApplicationState implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once by initInstance and returned by getInstance; it stays null until initInstance runs.
     */
    private static DetectApplicationState INSTANCE;
    private STATE currentState;
    /**
     * Milliseconds a pause must go without a following resume before the app counts as
     * backgrounded.
     */
    private static final int DELAY_TO_DETECT_BG = 500;
    /**
     * Used as Message.what, so onActivityResumed can remove every pending check by this id.
     */
    private static final int MESSAGE_ID = 4565;

    private final Set<ApplicationStateListener> applicationStateListeners = new CopyOnWriteArraySet<ApplicationStateListener>();
    private final HandlerBackground handlerBackground = new HandlerBackground(this);

    public static enum STATE {
        FOREGROUND, BETWEEN_ACTIVITY, BACKGROUND
    }

    /**
     * Going through getApplicationContext lets an Activity context work too. Starting in
     * BACKGROUND makes the first resume notify foreground.
     */
    private DetectApplicationState(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        currentState = STATE.BACKGROUND;
    }

    public static DetectApplicationState initInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DetectApplicationState(context);
        }
        return INSTANCE;
    }

    /**
     * Throws IllegalAccessError rather than creating an instance, because creation needs a
     * Context.
     */
    public static DetectApplicationState getInstance() {
        if (INSTANCE == null) {
            throw new IllegalAccessError("The DetectApplicationState must be initiated in your Application class using the initInstance method");
        } else {
            return INSTANCE;
        }
    }

    public STATE getCurrentState() {
        return currentState;
    }

    /**
     * Reports the current state to the new listener at once, with BETWEEN_ACTIVITY counting as
     * foreground. The callback fires even if the listener was already in the set, which still
     * holds it only once.
     */
    public void addApplicationStateListener(ApplicationStateListener listener) {
        applicationStateListeners.add(listener);
        if (currentState == STATE.BACKGROUND) {
            listener.onApplicationInBackground();
        } else {
            listener.onApplicationInForeground();
        }
    }

    public void removeApplicationStateListener(ApplicationStateListener listener) {
        applicationStateListeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        handlerBackground.removeMessages(MESSAGE_ID); //There is a new activity open in our application
        // Only a resume from BACKGROUND notifies. A pause at 0 ms followed by the next resume at
        // 200 ms removes the check and leaves listeners silent.
        if (currentState == STATE.BACKGROUND) {
            for (ApplicationStateListener applicationStateListener : applicationStateListeners) {
                applicationStateListener.onApplicationInForeground();
            }
        }
        currentState = STATE.FOREGROUND;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause queues another check, and the guard in applicationInBackground keeps repeated
        // checks from notifying twice.
        launchTestAppInBackground();
        currentState = STATE.BETWEEN_ACTIVITY;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    private void launchTestAppInBackground() {
        // Prevent toggle quickly
        handlerBackground.sendMessageDelayed(handlerBackground.obtainMessage(MESSAGE_ID), DELAY_TO_DETECT_BG);
    }

    /**
     * This method is called by {@link #handlerBackground} with 500 ms delay.
     */
    private void applicationInBackground() {

        // Runs 500 ms after a pause unless a resume removed the message first.
        if (currentState != STATE.BACKGROUND) {
            currentState = STATE.BACKGROUND;
            for (ApplicationStateListener applicationStateListener : applicationStateListeners) {
                applicationStateListener.onApplicationInBackground();
            }
        }
    }

    private class HandlerBackground extends Handler {

        WeakReference<DetectApplicationState> detectApplicationStateWeakReference;

        public HandlerBackground(DetectApplicationState detectApplicationState) {
            this.detectApplicationStateWeakReference = new WeakReference<DetectApplicationState>(detectApplicationState);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the handler drop the check if the detector has been
            // collected.
            DetectApplicationState detectApplicationState = detectApplicationStateWeakReference.get();
            if (detectApplicationState == null) {
                return;
            }
            detectApplicationState.applicationInBackground();
        }
    }
}
