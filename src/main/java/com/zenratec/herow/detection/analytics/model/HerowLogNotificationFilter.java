/*
 * An app_mobile analytics log of a notification filter outcome: a status sub-type, the reason, the
 * filter type and the notification it applied to.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogNotificationFilter extends HerowLog {

    public HerowLogNotificationFilter(HerowLogData.SUB_TYPE status, String reason, HerowLogDataNotificationFilter.Type type, PlaceNotification placeNotification) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataNotificationFilter(status, reason, type, placeNotification));
    }
}
