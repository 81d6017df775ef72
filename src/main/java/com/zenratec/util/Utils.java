package com.zenratec.util;

import android.content.Context;
import android.provider.Settings;

public final class Utils {

    private Utils() {
    }

    /**
     * The ANDROID_ID of the device, which DeviceIdObserver watches. May be null.
     */
    public static String getDeviceId(Context context) {
        // Read on every call; nothing is cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
