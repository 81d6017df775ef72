/*
 * Started-service path to the same BackgroundThread singleton. Each start command obtains the
 * thread and starts it only when that call created it. START_STICKY asks the system to recreate
 * the service after it is killed, and binding is not offered.
 */
package com.zenratec.connectplace.bgthread.thread;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ThreadLauncherService extends Service {
    /**
     * Launch service
     */
    public static void launchService(@NonNull Context context) {
        context.startService(new Intent(context, ThreadLauncherService.class));
    }

    private static BackgroundThread backgroundThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Pair<BackgroundThread, Boolean> backgroundThreadWithStatus = BackgroundThread.obtainBackgroundThread(getApplicationContext());
        if (backgroundThreadWithStatus.second) {
            backgroundThreadWithStatus.first.start();
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
