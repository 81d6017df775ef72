/*
 * Logs a notification filter event: the subtype, the notification name under strategyName, and
 * whether it was a CREATE or a DELETE.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.analytics.model.HerowLogUtils;
import com.zenratec.herow.detection.bridge.HerowPlaceNotification;
import com.zenratec.herow.model.sdk.HerowContent;

public class HerowLogDataNotificationFilter extends HerowLogData {

    public static final String STRATEGY_NAME = "strategyName";
    public static final String STRATEGY_TYPE = "strategyType";

    public HerowLogDataNotificationFilter(SUB_TYPE subType,
                                          String notificationName,
                                          Type type,
                                          PlaceNotification placeNotification) {
        put("subtype", subType);
        put(STRATEGY_NAME, notificationName);
        put(STRATEGY_TYPE, type);
        // The content fields are added only when the notification is a HerowPlaceNotification with
        // non-null content. A null notification fails the instanceof test and adds nothing.
        if (placeNotification instanceof HerowPlaceNotification) {
            HerowContent herowContent = ((HerowPlaceNotification)placeNotification).getHerowContent();
            if (herowContent != null) {
                HerowLogUtils.convertHerowContentToLog(herowContent, this);
            }
        }
    }

    public enum Type {
        CREATE, DELETE
    }
}
