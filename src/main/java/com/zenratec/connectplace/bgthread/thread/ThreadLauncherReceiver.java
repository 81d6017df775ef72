package com.zenratec.connectplace.bgthread.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenratec.connectplace.common.utils.Logger;

/**
 * Broadcast receiver allowing to launch the background thread before Android O
 */
public class ThreadLauncherReceiver extends BroadcastReceiver {

    private final static String TAG = "ThreadLauncherReceiver";

    public ThreadLauncherReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "receive intent to launch service on boot");
        // Only launch before Android O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.d(TAG, "start service on Android 7- device");
            ThreadLauncherService.launchService(context);
        }
    }
}
