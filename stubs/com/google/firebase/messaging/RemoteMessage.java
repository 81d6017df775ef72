// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging): a message holding
// its data map. Notification is the type of a message's notification part, which the push
// center's handleNotification takes.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Holds only the body, unlike the library's Notification, which also carries a title and other
     * fields.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
