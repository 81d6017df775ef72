package com.zenratec.connectplace.common.content.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

/**
 * Source of background proximity content; the listeners receive lists of PlaceContentBg.
 */
public interface BackgroundPlacesDetector<PlaceContentBg extends PlaceContent> {

    /**
     * Register a proximity listener.
     * @param inProximityInBackground the proximity listener to register
     */
    void registerInProximityInBackground(@NonNull InProximityInBackground<PlaceContentBg> inProximityInBackground);

    /**
     * Unregister a previously registered proximity listener.
     * @param inProximityInBackground the proximity listener to unregister
     */
    void unregisterInProximityInBackground(@NonNull InProximityInBackground<PlaceContentBg> inProximityInBackground);
}
