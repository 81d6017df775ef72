/*
 * Stores the next authorized update value as a long under the FOREGROUND_TIMEOUT subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataForegroundNotificationTimeout extends HerowLogData {

    public static final String KEY_NEXT_AUTHORIZED_UPDATE = "next_authorized_update";

    public HerowLogDataForegroundNotificationTimeout(long nextAuthorizedUpdate) {
        put("subtype", SUB_TYPE.FOREGROUND_TIMEOUT);
        put(KEY_NEXT_AUTHORIZED_UPDATE, nextAuthorizedUpdate);
    }
}
