/*
 * Declares the two operations that analytics callers use: sending one log, and forcing an upload.
 */
package com.zenratec.herow.analytics;

import com.zenratec.herow.analytics.model.HerowLog;

public interface AnalyticsManager {

    public void pushLogsNow();

    public void sendLog(HerowLog log);
}
