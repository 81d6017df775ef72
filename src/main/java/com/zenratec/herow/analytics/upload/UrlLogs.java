/*
 * Targets the log upload endpoint: adds a JSON content-type header and the path segments
 * stat/queue/multi.
 */
package com.zenratec.herow.analytics.upload;

import com.zenratec.herow.url.UrlAdtag;

/**
 * Url to send logs
 */
public class UrlLogs extends UrlAdtag {


    public UrlLogs getSaveActionLogs() {
        addHeader("Content-Type", "application/json");

        addPath("stat").addPath("queue").addPath("multi");

        return this;

    }
}
