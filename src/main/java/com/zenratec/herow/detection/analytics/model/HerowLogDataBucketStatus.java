/*
 * Stores a bucket status string, as given, under the BUCKET_STATUS subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataBucketStatus extends HerowLogData {

    public static final String KEY_BUCKET_STATUS = "bucket_status";

    public HerowLogDataBucketStatus(String status) {
        put("subtype", SUB_TYPE.BUCKET_STATUS);
        put(KEY_BUCKET_STATUS, status);
    }
}
