package com.zenratec.connectplace.common.content.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

import java.util.List;

/**
 * Receives content for places in proximity while the app is in the foreground.
 */
public interface InProximityInForeground<PlaceContentFg extends PlaceContent> {

    /**
     * Post messages concerning proximity
     * @param placeContentsFg the list of place content in proximity
     */
    void proximityContentsInForeground(@NonNull List<PlaceContentFg> placeContentsFg);

}
