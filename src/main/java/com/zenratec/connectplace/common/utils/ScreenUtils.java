package com.zenratec.connectplace.common.utils;

import android.Manifest;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.zenratec.connectplace.common.utils.permission.PermissionUtils;

public class ScreenUtils {

    /**
     * Check if the screen is On or Off
     *
     * @return true if the screen is on, else false
     */
    public static boolean isScreenOn(Context context) {
        // From KitKat Watch on, a device can have several displays; the screen counts as on if any
        // display is in a state other than off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            // Every display reported off, or no display was returned.
            return false;
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        }
    }

    /**
     * Turn on the lock screen of the device
     *
     * @param time the time of the wake lock in millisecond
     * @return true if the lock screen turned on successfully, else false
     */
    @SuppressWarnings("deprecation")
    public static boolean turnOnLockScreen(Context context, long time) {
        // Without the wake lock permission no lock is taken and false is returned.
        if (PermissionUtils.checkPermission(context, Manifest.permission.WAKE_LOCK)) {
            final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The bright-screen flag combined with the wakeup flag makes acquiring the lock switch
            // the screen on, not just keep it on.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
            wakeLock.acquire(time);
            // The lock is released right after acquire, so the timeout only caps how long it could
            // be held; the screen lights up and then follows normal timeout rules.
            wakeLock.release();
            return true;
        }
        return false;
    }

}
