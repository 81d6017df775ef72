/*
 * An app_mobile analytics log whose data records the foreground notification timeout delay given
 * to the constructor.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;

public class HerowLogForegroundNotificationTimeout extends HerowLog {

    public HerowLogForegroundNotificationTimeout(final long delay) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataForegroundNotificationTimeout(delay));
    }
}
