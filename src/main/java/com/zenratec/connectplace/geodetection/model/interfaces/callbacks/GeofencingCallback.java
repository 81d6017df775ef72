/*
 * Callback that receives each Play services GeofencingEvent from the location service.
 */
package com.zenratec.connectplace.geodetection.model.interfaces.callbacks;

import com.google.android.gms.location.GeofencingEvent;

public interface GeofencingCallback {
    /*
     * Location service receive update.
     * */
    void onGeofencingEvent(GeofencingEvent geofencingEvent);
}
