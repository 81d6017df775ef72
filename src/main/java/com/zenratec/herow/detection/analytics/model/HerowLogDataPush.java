/*
 * Records a push notification with the given subtype: its push id, URI and type.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.bridge.HerowPushNotification;

public class HerowLogDataPush extends HerowLogData {

    public HerowLogDataPush(SUB_TYPE subType, HerowPushNotification pushNotification) {
        put("subtype", subType);
        put("push_id", pushNotification.getPushId());
        put("url", pushNotification.getUri());
        put("techno_type", pushNotification.getType());
        // The campaign id and name are written only when a campaign is present; pushNotification
        // itself must be non-null.
        if (pushNotification.getCampaign() != null) {
            put("campaign_id", pushNotification.getCampaign().getId());
            put("campaign_name", pushNotification.getCampaign().getName());
        }

    }
}
