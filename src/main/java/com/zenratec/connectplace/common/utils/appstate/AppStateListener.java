package com.zenratec.connectplace.common.utils.appstate;

/**
 * the listener for listen to the state of the app
 */
public interface AppStateListener {

    /**
     * call when the app is in the foreground, visible for the user
     */
    void onAppInForeground();

    /**
     * call when the app is not visible for user
     */
    void onAppInBackground();

}
