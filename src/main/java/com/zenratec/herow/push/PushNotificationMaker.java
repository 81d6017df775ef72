/*
 * Callback that builds a place notification from a push message's content string.
 */
package com.zenratec.herow.push;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;

public interface PushNotificationMaker {
    PlaceNotification createPushNotification(String notificationContent);
}
