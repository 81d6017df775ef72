/*
 * Reads the SDK's foreground notification settings from Android resources through three static
 * getters that each take a Context. Each call reads its value from resources again and stores it
 * in a static field. So the field keeps the last value read, and that is what a call returns when
 * getResources yields null.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.geodetection.R;

/**
 * Class which allow to retrieve parameters from SDK for foreground notification
 */
public class ForegroundNotificationParameters {
    /**
     * Starts at 300 * 1000 = 300000 and is returned until a resource read succeeds; after that it
     * holds the last value read from resources.
     */
    private static int timeout = 300 * 1000;
    private static boolean isForegroundNotificationActive;
    private static boolean isDeleteIntentActive;

    @SuppressWarnings("ConstantConditions")
    public static int getForegroundTimeout(Context context) {
        Resources resources = context.getResources();
        if (resources != null) {
            timeout = resources.getInteger(R.integer.foreground_notification_timeout);
        }
        return timeout;
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean isForegroundNotificationActive(Context context) {
        Resources resources = context.getResources();
        if (resources != null) {
            isForegroundNotificationActive = resources.getBoolean(R.bool.is_foreground_notification_active);
        }
        return isForegroundNotificationActive;
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean isDeleteIntentActive(Context context) {
        Resources resources = context.getResources();
        if (resources != null) {
            isDeleteIntentActive = resources.getBoolean(R.bool.is_delete_intent_active);
        }
        return isDeleteIntentActive;
    }

}
