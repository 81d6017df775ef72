// Stand-in for Firebase's FirebaseInstanceId (firebase-iid, old API, not served by the registry;
// the push service can't be reached here). The instance id and token are made once per install
// and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences preferences = context.getSharedPreferences("standin.firebaseInstanceId", Context.MODE_PRIVATE);
            final String id = preferences.getString("id", UUID.randomUUID().toString());
            // A random local value, not a token issued by Firebase's servers.
            final String token = preferences.getString("token", id + ":" + UUID.randomUUID());
            preferences.edit().putString("id", id).putString("token", token).apply();
            return Task.<InstanceIdResult>forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (ReflectiveOperationException e) {
            return Task.forException(e);
        }
    }
}
