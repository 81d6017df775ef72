package com.zenratec.herow.detection.bridge;

import com.zenratec.herow.model.sdk.Technology;

/**
 * Keeps only the hash and technology type of a place location.
 */
public class HerowHashPlace {

    private String hash;

    private Technology.TYPE type;

    public HerowHashPlace(HerowPlaceLocation herowPlaceLocation) {
        hash = herowPlaceLocation.getHash();
        type = herowPlaceLocation.getType();
    }
}
