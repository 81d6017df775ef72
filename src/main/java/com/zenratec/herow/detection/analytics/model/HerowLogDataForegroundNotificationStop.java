/*
 * Holds the apparition time under the FOREGROUND_UPDATE subtype. The class is package-private, so
 * only code in this package can build it.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

class HerowLogDataForegroundNotificationStop extends HerowLogData {

    public static final String KEY_APPARITION_TIME = "apparitionTime";

    public HerowLogDataForegroundNotificationStop(long apparitionTime) {
        put("subtype", SUB_TYPE.FOREGROUND_UPDATE);
        put(KEY_APPARITION_TIME, apparitionTime);
    }
}
