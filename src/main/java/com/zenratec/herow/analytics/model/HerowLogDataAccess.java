/*
 * Data map for an access redirect log. It uses the shared HerowLogUtils key names for access id
 * and name, technology type and hash, and URL.
 */
package com.zenratec.herow.analytics.model;

public class HerowLogDataAccess extends HerowLogData {

    public HerowLogDataAccess(String access_id, String access_name, String url, String technoType, String technoHash) {
        this.put(HerowLogUtils.ACCESS_ID, access_id);
        this.put(HerowLogUtils.ACCESS_NAME, access_name);
        this.put(HerowLogUtils.TECHNO_TYPE, technoType);
        this.put(HerowLogUtils.TECHNO_HASH, technoHash);
        this.put(HerowLogUtils.URL, url);
    }

}
