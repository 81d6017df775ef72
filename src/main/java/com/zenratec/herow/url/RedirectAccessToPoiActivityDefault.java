/*
 * Resolves a URL to an activity class of the running app, named after the URL's last path segment.
 * The segment, up to its first dot, is capitalized and appended to the package name plus
 * ".Activity". Returns null when the URL yields no segment or no such class can be loaded.
 */
package com.zenratec.herow.url;

import android.app.Activity;
import android.content.Intent;

import com.zenratec.util.Log;

public class RedirectAccessToPoiActivityDefault implements RedirectAccessToPoiActivity {
    public static final String TAG = "RedirectAccessToPoiActivityDefault";

    @Override
    public Intent getActivityToRun(String url, Activity activity) {
        final String packageName = activity.getPackageName();

        final String webPage = getFilename(url);
        Log.d(TAG, "webPage : ", webPage);
        // no file name in the url: no activity to redirect to
        if (webPage == null || webPage.isEmpty()) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(webPage);

        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        final String webPage2 = sb.toString();
        Log.d(TAG, "webPage : ", webPage2);
        final String fullClassName = ".Activity" + webPage2;

        try {
            Intent i = new Intent(activity, Class.forName(packageName + fullClassName));
            // CLEAR_TOP reuses an existing instance of that activity in the task, finishing the
            // activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return i;
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e, "The Activity redirected doesn't exist");
            return null;
        }
    }

    /**
     * Return the name of URL file
     */
    public static String getFilename(String url) {
        // Takes the text after the last slash, up to the first dot after that slash or to the end
        // of the string. "a/b.html" gives "b", "a/b" gives "b", and "a/" gives the empty string. A
        // URL with no slash gives null.
        final int sep = url.lastIndexOf("/");
        if (sep < 0) {
            return null;
        }
        final int end = url.indexOf(".", sep);
        return url.substring(sep + 1, end < 0 ? url.length() : end);
    }
}
