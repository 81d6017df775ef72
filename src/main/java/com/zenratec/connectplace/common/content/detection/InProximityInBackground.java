package com.zenratec.connectplace.common.content.detection;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

import java.util.List;

/**
 * Receives content for places in proximity while the app is in the background.
 */
public interface InProximityInBackground<PlaceContentBg extends PlaceContent> {

    /**
     * Post messages concerning proximity
     * @param placeContentsBg list of placeContent in proximity
     */
    void proximityContentsInBackground(@NonNull List<PlaceContentBg> placeContentsBg);
}
