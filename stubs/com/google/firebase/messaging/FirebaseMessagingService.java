// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging): the push
// service can't be reached here. A test hands messages and tokens to the service directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
