/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to the push center held by the
 * shared initializer singleton. New tokens are always forwarded. Incoming messages are forwarded
 * only when push registration was made with automatic integration enabled; otherwise the host app
 * has to call the push center itself.
 */
package com.zenratec.herow.push;

import com.zenratec.herow.HerowInitializer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class HerowFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "push";

    @Override
    public void onNewToken(String token) {
        HerowInitializer.getInstance().pushCenter().onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HerowInitializer herowInitializer = HerowInitializer.getInstance();
        // The flag is whatever was last passed to registerForPush, and it is false before any
        // call, so messages that arrive earlier are not forwarded.
        if (herowInitializer.pushCenter().getIsAutomaticIntegration())
            herowInitializer.pushCenter().onMessageReceived(remoteMessage);
    }

    private void handleNotification(RemoteMessage.Notification notification) {
        HerowInitializer herowInitializer = HerowInitializer.getInstance();
        if (herowInitializer.pushCenter().getIsAutomaticIntegration())
            herowInitializer.pushCenter().handleNotification(notification);
    }
}
