/*
 * An app_mobile analytics log whose data holds a single notification status string.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;

public class HerowLogNotificationStatus extends HerowLog {

    public HerowLogNotificationStatus(String state) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataNotificationStatus(state));
    }

}
