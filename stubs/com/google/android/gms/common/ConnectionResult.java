// Stand-in for Google Play services' ConnectionResult (play-services-basement): status codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_UPDATING = 18;
}
