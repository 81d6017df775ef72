package com.zenratec.connectplace.common.content.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

/**
 * Source of foreground proximity content; the listeners receive lists of PlaceContentFg.
 */
public interface ForegroundPlacesDetector<PlaceContentFg extends PlaceContent> {

    /**
     * Register a proximity listener.
     * @param inProximityInForeground the proximity listener to register
     */
    void registerInProximityInForeground(@NonNull InProximityInForeground<PlaceContentFg> inProximityInForeground);

    /**
     * Unregister a previously registered proximity listener.
     * @param inProximityInForeground the proximity listener to unregister
     */
    void unregisterInProximityInForeground(@NonNull InProximityInForeground<PlaceContentFg> inProximityInForeground);

}
