/*
 * Builds an app_mobile HerowLog holding a HerowLogDataForegroundNotificationStop, which is the
 * package-private data class that records the apparition time.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogForegroundNotificationStop extends HerowLog {

    public HerowLogForegroundNotificationStop(long apparitionTime) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataForegroundNotificationStop(apparitionTime);
        setLogData(data);
    }
}
