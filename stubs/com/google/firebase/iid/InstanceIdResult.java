// Stand-in for Firebase's InstanceIdResult (firebase-iid, old API, not served by the registry).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
