/*
 * An app_mobile analytics log of a redirect triggered either by a content or by a push
 * notification. Each constructor stores the redirect type, the target URL and the place context
 * together with its source object.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.bridge.HerowPushNotification;
import com.zenratec.herow.model.sdk.HerowContent;

public class HerowLogRedirect extends HerowLog {

    public HerowLogRedirect(HerowContent herowContent, HerowLogData.REDIRECT_TYPE redirectType, String redirectUrl, Context placeContext) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataRedirect(herowContent, redirectType, redirectUrl, placeContext));
    }

    /**
     * Same payload as the content constructor, but the redirect is attributed to a push
     * notification instead.
     */
    public HerowLogRedirect(HerowPushNotification pushNotification, HerowLogData.REDIRECT_TYPE redirectType, String redirectUrl, Context placeContext) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataRedirect(pushNotification, redirectType, redirectUrl, placeContext));
    }
}
