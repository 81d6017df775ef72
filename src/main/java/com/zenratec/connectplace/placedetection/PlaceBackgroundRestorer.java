package com.zenratec.connectplace.placedetection;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Interface to implement in order to save your places in background
 */
public interface PlaceBackgroundRestorer<Place> {
    /**
     * Method called when all place must be save
     *
     * @param places list of alive places
     */
    void save(@NonNull List<Place> places);

    /**
     * This method must restore all saved place
     *
     * @return list of place registered in background
     */
    List<Place> restore();
}
