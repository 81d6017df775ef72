/*
 * Keeps the device's Firebase push token in step with the initializer and turns incoming data
 * messages into place notifications. Registration can fetch the current instance ID token
 * asynchronously, or the messaging service can deliver a refreshed token. Both paths end by
 * storing the token as the initializer's push ID. A received message marked with the herowPushKey
 * flag is built into a notification by the registered maker and handed to the registered manager.
 * So registerNotificationsHelpers must be called before messages arrive, or nothing is shown.
 */
package com.zenratec.herow.push;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.EnterNotificationManager;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.util.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;

public class HerowPushCenter {

    private static final String TAG = "HerowPushCenter";
    /**
     * Data-payload key whose value must parse as the string true, in any letter case, for a
     * message to count as a Herow push.
     */
    private static final String herowPushKey = "herowPushKey";
    private EnterNotificationManager pushNotificationManager;
    private PushNotificationMaker pushNotificationMaker;
    private HerowInitializer herowInitializerInstance = null;
    /**
     * Set by registerForPush and read by the messaging service to decide whether to forward
     * messages here; false until then.
     */
    private boolean automaticIntegration;

    public HerowPushCenter(HerowInitializer HerowInitializerInstance) {
        herowInitializerInstance = HerowInitializerInstance;
    }

    protected boolean getIsAutomaticIntegration() {
        return automaticIntegration;
    }

    public void registerForPush(boolean isAutomaticIntegration) {
        automaticIntegration = isAutomaticIntegration;
        getCurrentTokenAndRegister();
    }

    public void registerNotificationsHelpers(PushNotificationMaker pushNotificationMaker,
                                             EnterNotificationManager pushNotificationManager) {
        this.pushNotificationManager = pushNotificationManager;
        this.pushNotificationMaker = pushNotificationMaker;
    }

    public void getCurrentTokenAndRegister() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the token is only logged and nothing is stored; a later
                        // onNewToken call can still supply it.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        sendRegistrationToServer(token);

                    }
                });
    }

    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    /**
     * Returns whether the message carries the flag even when no helpers are registered, so a
     * caller can tell the message was a Herow push although no notification was shown. The content
     * value goes to the maker as is and is null when that key is absent.
     */
    public boolean onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String advert = remoteMessage.getData().get("content");
            if (pushNotificationMaker != null && pushNotificationManager != null && isHerowPush(remoteMessage)) {
                PlaceNotification pushNotification = pushNotificationMaker.createPushNotification(advert);
                pushNotificationManager.startPushProcess(pushNotification);
                Log.d(TAG, "Create push  Notification: " + pushNotification.toString());
            }
        }
        return isHerowPush(remoteMessage);
    }

    private boolean isHerowPush(RemoteMessage remoteMessage) {
        String isHerowPush = remoteMessage.getData().get(herowPushKey);
        // Boolean.parseBoolean returns false for null, so a missing key means the message is not a
        // Herow push.
        return Boolean.parseBoolean(isHerowPush);
    }

    public void handleNotification(RemoteMessage.Notification notification) {
        Log.d(TAG, "Message Notification Body: " + notification.getBody());
    }

    private void sendRegistrationToServer(String token) {
        // Storing the token is delegated to the initializer; whatever is done with the push ID
        // afterwards happens there.
        herowInitializerInstance.setPushId(token);
        Log.d(TAG, "Refreshed token: " + token);
    }

}
