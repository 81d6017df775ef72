/*
 * Log entry of type app_mobile that records a failed scan's short URL.
 */
package com.zenratec.herow.analytics.model;

public class HerowLogScanFail extends HerowLog {

    public HerowLogScanFail(String shortUrl) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataScanFail(shortUrl));
    }
}
