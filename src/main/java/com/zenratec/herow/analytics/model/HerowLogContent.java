/*
 * Content log entry of type app_mobile. One constructor records a given subtype, the other a
 * redirect with its type and origin, and both copy the content's fields.
 */
package com.zenratec.herow.analytics.model;

import com.zenratec.herow.model.sdk.HerowContent;

public class HerowLogContent extends HerowLog {

    public HerowLogContent(HerowLogData.SUB_TYPE subType, HerowContent content) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataContent(subType, content));
    }

    public HerowLogContent(HerowContent content, HerowLogData.REDIRECT_TYPE redirectType, String from) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataContent(content, redirectType, from));
    }

}
