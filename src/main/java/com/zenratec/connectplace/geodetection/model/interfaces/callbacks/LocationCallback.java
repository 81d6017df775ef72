/*
 * Callback for location updates from the location service; the LocationResult passed in may be
 * null.
 */
package com.zenratec.connectplace.geodetection.model.interfaces.callbacks;

import androidx.annotation.Nullable;

import com.zenratec.connectplace.geodetection.model.locations.LocationResult;

public interface LocationCallback {
    /*
     * Location service receive update.
     * */
    void onLocationUpdate(@Nullable LocationResult locationResult);
}
