/*
 * Data map that describes a piece of content: a subtype, then the content's fields copied in by
 * HerowLogUtils.convertHerowContentToLog.
 */
package com.zenratec.herow.analytics.model;

import com.zenratec.herow.model.sdk.HerowContent;

public class HerowLogDataContent extends HerowLogData {

    public HerowLogDataContent() {
    }

    public HerowLogDataContent(SUB_TYPE subType, HerowContent content) {
        this();
        put("subtype", subType);
        convertAdtagContentToLog(content);
    }

    /**
     * The redirect form fixes the subtype to SUB_TYPE.REDIRECT and adds redirect_type and from
     * next to the content fields. Content that is null or has no information leaves only these
     * three entries.
     */
    public HerowLogDataContent(HerowContent content, REDIRECT_TYPE redirectType, String from) {
        this.put("subtype", SUB_TYPE.REDIRECT);
        setRedirectType(redirectType);
        setFrom(from);
        convertAdtagContentToLog(content);
    }

    public void convertAdtagContentToLog(HerowContent herowContent) {
        HerowLogUtils.convertHerowContentToLog(herowContent, this);
    }

    public void setRedirectType(REDIRECT_TYPE redirectType) {
        put("redirect_type", redirectType);
    }

    public void setFrom(String from) {
        put("from", from);
    }

}
