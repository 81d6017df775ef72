package com.zenratec.herow.detection.model;

import androidx.annotation.NonNull;

/**
 * Implemented by components that forward server errors to registered callbacks.
 */
public interface NetworkCallbackRegister {

    /**
     * Register an instance able to receive error from the server
     *
     * @param networkCallback the instance to register
     */
    void registerNetworkCallback(@NonNull NetworkCallback networkCallback);
}
