package com.zenratec.herow.detection.model;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

/**
 * Receives server errors about detected places.
 */
public interface NetworkCallback {

    /**
     * @param network which answered with an error
     * @param detectionError message in String coming from the server
     * @param places involved in this error
     */
    void onNetworkError(int network, @NonNull String detectionError, @NonNull List<Place> places);
}
