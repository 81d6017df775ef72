/*
 * Records the state of an update limiter under the FUSE_STATUS subtype: the maximum number of
 * authorized updates, the current update timer and the next authorized timestamp.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataFuseState extends HerowLogData {
    public static final String KEY_MAX_AUTHORIZED_UPDATES = "maxAuthorizedUpdates";
    public static final String KEY_CURRENT_UPDATES_TIMER = "currentUpdatesTimer";
    public static final String KEY_NEW_AUTHORISED_TIMESTAMP = "newAuthorisedTimestamp";

    public HerowLogDataFuseState(int maxAuthorizedUpdates, long currentUpdatesTimer, long newAuthorisedTimestamp) {
        put("subtype", SUB_TYPE.FUSE_STATUS);
        put(KEY_MAX_AUTHORIZED_UPDATES, maxAuthorizedUpdates);
        put(KEY_CURRENT_UPDATES_TIMER, currentUpdatesTimer);
        put(KEY_NEW_AUTHORISED_TIMESTAMP, newAuthorisedTimestamp);
    }
}
