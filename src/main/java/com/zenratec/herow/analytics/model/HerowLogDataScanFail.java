/*
 * Data map for a failed scan: subtype SCAN_FAIL plus the short URL involved.
 */
package com.zenratec.herow.analytics.model;

public class HerowLogDataScanFail extends HerowLogData {

    private static final String SHORT_URL = "short_url";

    public HerowLogDataScanFail(String shortUrl) {
        put("subtype", SUB_TYPE.SCAN_FAIL);
        put(SHORT_URL, shortUrl);
    }
}
