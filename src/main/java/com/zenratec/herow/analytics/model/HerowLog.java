/*
 * Base analytics log entry, with a type fixed at construction, a data map set by subclasses and a
 * timestamp. The timestamp stays 0 until enrich runs on an entry that has data. enrich stamps it
 * from the server time provider and forwards the same inputs to the data.
 */
package com.zenratec.herow.analytics.model;

import android.content.Context;

import com.zenratec.herow.timefix.ServerTimeProvider;

public class HerowLog {

    public enum TYPE {
        app_mobile, app_mobile_redirect
    }

    private static final String TAG = "android-adtag-analytics";
    // Log timestamp; the short field name is kept as it is part of the serialized form
    private long d;
    private HerowLogData data;

    // Log type; the short field name is kept as it is part of the serialized form
    private final TYPE t;

    public HerowLog(TYPE type) {
        this.t = type;
    }

    public void setLogData(HerowLogData data) {
        this.data = data;
    }

    @Deprecated
    public void putForRedirect(String accesID, String accessName, String url, String technoType, String technoHash) {
        this.data = new HerowLogData();
        this.data.put(HerowLogUtils.ACCESS_ID, accesID);
        this.data.put(HerowLogUtils.ACCESS_NAME, accessName);
        this.data.put(HerowLogUtils.URL, url);
        this.data.put("page_name", getFilename(url));
        this.data.put(HerowLogUtils.TECHNO_TYPE, technoType);
        this.data.put(HerowLogUtils.TECHNO_HASH, technoHash);
    }

    public HerowLogData getData() {
        return this.data;
    }

    /**
     * Returns the text after the last slash, up to the first question mark after that slash. For
     * "a/b/page.html?x=1" that gives "page.html", and for "a/b/page.html" also "page.html".
     * Returns null when the path has no slash.
     */
    private String getFilename(String path) {
        int index = path.lastIndexOf("/");
        if (index < 0)
            return null;

        int index2 = path.indexOf("?", index);
        return path.substring(index + 1, (index2 < 0) ? path.length() : index2);
    }

    public void enrich(Context context, ServerTimeProvider serverTimeProvider, String sessionId, boolean isOptIn, String idfa) {
        // With no data there is nothing to enrich, so the timestamp is left unset as well.
        if (this.data == null) {
            return;
        }
        this.d = serverTimeProvider.currentTimeMillis();

        this.data.enrich(context, serverTimeProvider, sessionId, isOptIn, idfa);
    }
}
