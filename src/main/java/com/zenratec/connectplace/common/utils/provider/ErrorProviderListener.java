/*
 * Callback through which a named provider reports a failure, a retry delay, a message and the
 * affected places.
 */
package com.zenratec.connectplace.common.utils.provider;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

public interface ErrorProviderListener {
    void onProviderError(String providerName, int retryIn, String message, List<Place> places);
}
