/*
 * An app_mobile analytics log pairing a status sub-type with the push notification it concerns,
 * wrapped in push log data.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.bridge.HerowPushNotification;

public class HerowLogPush extends HerowLog {

    public HerowLogPush(HerowLogData.SUB_TYPE status, HerowPushNotification herowPushNotification) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataPush(status, herowPushNotification));
    }
}
