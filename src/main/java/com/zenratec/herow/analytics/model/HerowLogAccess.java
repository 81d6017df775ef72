/*
 * Log entry of the redirect type whose data holds the access id and name, the URL, and the
 * technology type and hash.
 */
package com.zenratec.herow.analytics.model;

public class HerowLogAccess extends HerowLog{
    public HerowLogAccess(String access_id, String access_name, String url, String technoType, String technoHash ) {
        super(TYPE.app_mobile_redirect);
        this.setLogData(new HerowLogDataAccess(access_id, access_name, url, technoType, technoHash));
    }
}
