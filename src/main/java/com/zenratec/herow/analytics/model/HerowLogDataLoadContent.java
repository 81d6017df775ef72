/*
 * Data map for a content load. It records subtype LOAD_CONTENT, the load type, the search key,
 * whether the origin is WS or CACHE, and the feed status.
 */
package com.zenratec.herow.analytics.model;

import com.zenratec.herow.herowEnum.FEED_STATUS;

public class HerowLogDataLoadContent extends HerowLogData {

    public enum LOAD_TYPE {
        ADTAG_CONTENT
    }

    public enum LOAD_ORIGIN {
        WS, CACHE
    }

    /**
     * These key names are public, so other code can read these entries back by the same names.
     */
    public static final String LOADTYPE = "loadType";
    public static final String SEARCH_KEY = "searchKey";
    public static final String LOADORIGIN = "loadOrigin";

    public HerowLogDataLoadContent(LOAD_TYPE loadType, String searchKey, LOAD_ORIGIN loadOrigin, FEED_STATUS feedStatus) {
        put("subtype", HerowLogData.SUB_TYPE.LOAD_CONTENT);
        put(LOADTYPE, loadType);
        put(SEARCH_KEY, searchKey);
        put(LOADORIGIN, loadOrigin);
        put("feed_status", feedStatus);
    }

}
