/*
 * Callback invoked once per screen-on broadcast for each registration.
 */
package com.zenratec.connectplace.common.utils.screen;

public interface ScreenStateListener {
    void onScreenOn();
}
