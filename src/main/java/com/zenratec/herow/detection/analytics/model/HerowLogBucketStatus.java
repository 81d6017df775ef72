/*
 * Builds an app_mobile HerowLog whose data holds the given bucket status string.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogBucketStatus extends HerowLog {
    public HerowLogBucketStatus(String status) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBucketStatus(status);
        setLogData(data);
    }
}
