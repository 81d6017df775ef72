/*
 * Builds redirect log data in one of two forms: from a content object or from a push notification.
 * Both forms set the REDIRECT subtype, the redirect type and the origin, and add the context only
 * when it is non-null. The public setters and convertHerowContentToLog can also be called later on
 * an instance, including one made with the empty constructor, which writes no keys itself.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.analytics.model.HerowLogUtils;
import com.zenratec.herow.detection.bridge.HerowPushNotification;
import com.zenratec.herow.model.sdk.HerowContent;

public class HerowLogDataRedirect extends HerowLogData {
    public static final String KEY_CONTEXT = "lastContext";

    public HerowLogDataRedirect() {

    }

    public HerowLogDataRedirect(HerowContent herowContent,
                         REDIRECT_TYPE redirectType,
                         String from,
                         Context context) {
        put("subtype", SUB_TYPE.REDIRECT);
        setRedirectType(redirectType);
        setFrom(from);

        // The content is converted without a null check here, so null handling is left to
        // HerowLogUtils.convertHerowContentToLog.
        convertHerowContentToLog(herowContent);
        if (context != null) {
            put(KEY_CONTEXT, context);
        }
    }

    public HerowLogDataRedirect(HerowPushNotification herowPushNotification,
                         REDIRECT_TYPE redirectType,
                         String from,
                         Context context) {
        put("subtype", SUB_TYPE.REDIRECT);
        setRedirectType(redirectType);
        setFrom(from);
        if (context != null) {
            put(KEY_CONTEXT, context);
        }

        // In this form the push id is stored under place_id, not push_id as in HerowLogDataPush.
        put("place_id", herowPushNotification.getPushId());
        put("url", herowPushNotification.getUri());
        put("techno_type", herowPushNotification.getType());
        // Campaign fields are added only when the push has a campaign.
        if (herowPushNotification.getCampaign() != null) {
            put("campaign_id", herowPushNotification.getCampaign().getId());
            put("campaign_name", herowPushNotification.getCampaign().getName());
        }
    }

    public void convertHerowContentToLog(HerowContent herowContent) {
        HerowLogUtils.convertHerowContentToLog(herowContent, this);
    }

    public void setRedirectType(REDIRECT_TYPE redirectType) {
        put("redirect_type", redirectType);
    }

    public void setFrom(String from) {
        put("from", from);
    }

}
