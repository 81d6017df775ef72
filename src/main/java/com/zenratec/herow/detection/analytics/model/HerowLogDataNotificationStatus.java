/*
 * Stores the given notification status string, as is, under the notificationStatus key with the
 * NOTIFICATION_STATUS subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataNotificationStatus extends HerowLogData {

    public static final String KEY_ARE_NOTIFICATIONS_ENABLED = "notificationStatus";

    public HerowLogDataNotificationStatus(String notificationStatus) {
        super();
        put("subtype", SUB_TYPE.NOTIFICATION_STATUS);
        put(KEY_ARE_NOTIFICATIONS_ENABLED, notificationStatus);
    }
}
