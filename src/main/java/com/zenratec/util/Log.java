package com.zenratec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Logging facade of the util and herow packages. The parts of a message are concatenated, not
 * formatted. Debug output is written only for a debuggable app, as Logger.init decides.
 */
public final class Log {

    private static boolean isDebuggable;

    private Log() {
    }

    public static void init(Context context) {
        // Until init runs the flag stays false and d writes nothing; w and e always write.
        isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static void d(String tag, Object... parts) {
        if (isDebuggable) {
            android.util.Log.d(tag, concat(parts));
        }
    }

    /**
     * A Throwable right after the tag picks this overload, so its stack trace is logged, not only
     * its text.
     */
    public static void d(String tag, Throwable t, Object... parts) {
        if (isDebuggable) {
            android.util.Log.d(tag, concat(parts), t);
        }
    }

    public static void w(String tag, Object... parts) {
        android.util.Log.w(tag, concat(parts));
    }

    public static void e(String tag, Object... parts) {
        android.util.Log.e(tag, concat(parts));
    }

    public static void e(String tag, Throwable t, Object... parts) {
        android.util.Log.e(tag, concat(parts), t);
    }

    private static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // No separator is added; a null part appears as "null".
            builder.append(part);
        }
        return builder.toString();
    }
}
