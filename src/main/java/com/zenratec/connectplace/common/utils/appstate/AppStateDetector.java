package com.zenratec.connectplace.common.utils.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenratec.connectplace.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Follows activity lifecycle callbacks to tell when the whole app goes to the foreground or the
 * background, not just one activity.
 */
public class AppStateDetector implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = "AppStateDetector";

    /**
     * the current state of the app
     */
    public enum STATE {
        /**
         * an activity of the app is visible for the user, bring the app to the foreground
         */
        FOREGROUND,
        /**
         * all activities of the app are not visible for the user, but the app is still the application which the user already visited,
         * so it's a transitory state between the two others states
         */
        BETWEEN_ACTIVITY,
        /**
         * no activities of the app are visible for the user, and the app is not the previous application which the user visited,
         * the application is in the background
         */
        BACKGROUND
    }

    /**
     * Time in milliseconds that may pass between one activity pausing and the next resuming before
     * the app is treated as in the background.
     */
    private static final int DELAY_TO_DETECT_BG = 500;
    private static final int MESSAGE_ID = 4565;

    /**
     * A copy-on-write set lets listeners register or unregister while a notification loop is
     * running, and a listener added twice is notified once.
     */
    final private Set<AppStateListener> applicationStateListeners = new CopyOnWriteArraySet<>();
    final private HandlerBackground handlerBackground = new HandlerBackground(this);
    /**
     * The current statue of the application
     */
    private STATE currentState = STATE.BACKGROUND;

    /**
     * get the current state of the application
     *
     * @return the current state
     */
    public STATE getCurrentState() {
        return currentState;
    }

    /**
     * register a listener for the state change, notify listener when the application goes on background / foreground
     *
     * @param listener
     */
    public void registerAppStateListener(AppStateListener listener) {
        // A new listener is told the current state at once. In BETWEEN_ACTIVITY it gets no call
        // until the next change.
        applicationStateListeners.add(listener);
        if (currentState == STATE.BACKGROUND) {
            listener.onAppInBackground();
        } else if (currentState == STATE.FOREGROUND) {
            listener.onAppInForeground();
        }

    }

    /**
     * remove listener for the state change, don't notify to listener when the application goes on background / foreground
     *
     * @param listener
     */
    public void unregisterAppStateListener(AppStateListener listener) {
        applicationStateListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancels the pending background check, so moving between activities within the 500 ms
        // window never reports background. The literal is the same value as MESSAGE_ID.
        handlerBackground.removeMessages(4565);
        // Listeners hear foreground only when coming from BACKGROUND, not when leaving
        // BETWEEN_ACTIVITY.
        if (currentState == STATE.BACKGROUND) {
            Logger.d(TAG, "in foreground");
            for (AppStateListener listener : applicationStateListeners) {
                listener.onAppInForeground();
            }
        }
        currentState = STATE.FOREGROUND;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // If no activity resumes within DELAY_TO_DETECT_BG, the delayed message moves the state to
        // BACKGROUND.
        launchTestAppInBackground();
        currentState = STATE.BETWEEN_ACTIVITY;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void launchTestAppInBackground() {
        handlerBackground.sendMessageDelayed(handlerBackground.obtainMessage(MESSAGE_ID), DELAY_TO_DETECT_BG);
    }

    private void applicationInBackground() {
        // Keeps listeners from being told about background twice in a row.
        if (currentState != STATE.BACKGROUND) {
            currentState = STATE.BACKGROUND;
            Logger.d(TAG, "in background");
            for (AppStateListener listener : applicationStateListeners) {
                listener.onAppInBackground();
            }
        }
    }

    /**
     * Holds the detector through a weak reference so a pending delayed message does not keep it
     * alive; if it has been collected, the message is ignored.
     */
    static private class HandlerBackground extends Handler {

        WeakReference<AppStateDetector> detectApplicationStateWeakReference;

        private HandlerBackground(AppStateDetector appStateDetector) {
            detectApplicationStateWeakReference = new WeakReference<>(appStateDetector);
        }

        @Override
        public void handleMessage(Message msg) {
            AppStateDetector appStateDetector = detectApplicationStateWeakReference.get();
            if (appStateDetector == null) return;
            appStateDetector.applicationInBackground();
        }
    }
}
