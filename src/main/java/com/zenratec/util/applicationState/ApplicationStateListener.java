/*
 * Callback contract for being told when the app enters the foreground or the background.
 */
package com.zenratec.util.applicationState;

public interface ApplicationStateListener {
    public void onApplicationInForeground();
    public void onApplicationInBackground();
}
