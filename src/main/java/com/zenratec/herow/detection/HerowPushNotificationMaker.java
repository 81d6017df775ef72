/*
 * Turns a JSON push message into a push-notification object by letting Gson map its fields onto
 * the notification class, reusing one Gson instance for every message.
 */
package com.zenratec.herow.detection;

import com.zenratec.herow.detection.bridge.HerowPushNotification;
import com.zenratec.herow.push.PushNotificationMaker;
import com.google.gson.Gson;

public class HerowPushNotificationMaker implements PushNotificationMaker {
    private Gson gson;

    public HerowPushNotificationMaker() {
        this.gson = new Gson();
    }

    @Override
    public HerowPushNotification createPushNotification(String message) {
        return this.gson.fromJson(message, HerowPushNotification.class);
    }
}
