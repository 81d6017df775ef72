/*
 * An app_mobile analytics log describing a failed network call through its message, error code,
 * URL and the places involved.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.herow.analytics.model.HerowLog;

import java.util.List;

public class HerowLogNetworkError extends HerowLog {

    public HerowLogNetworkError(final String message, final int errorCode, final String url, final List<Place> places) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataNetworkError(message, errorCode, url, places));
    }

}
