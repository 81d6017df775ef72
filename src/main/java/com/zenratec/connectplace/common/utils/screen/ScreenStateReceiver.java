/*
 * Broadcast receiver that passes each received intent to its listeners in insertion order, without
 * checking the intent action.
 */
package com.zenratec.connectplace.common.utils.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class ScreenStateReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenStateReceiver";

    /**
     * Package-visible and unsynchronized. A listener added twice is notified twice, and
     * getScreenStateListeners returns this live list rather than a copy.
     */
    List<ScreenStateListener> screenStateListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onScreenOn: %d listener(s) notified", screenStateListeners.size());
        for (ScreenStateListener screenStateListener : screenStateListeners) {
            screenStateListener.onScreenOn();
        }
    }

    List<ScreenStateListener> getScreenStateListeners() {
        return screenStateListeners;
    }

    public void addScreenStateListener(ScreenStateListener listener) {
        screenStateListeners.add(listener);
    }
}
