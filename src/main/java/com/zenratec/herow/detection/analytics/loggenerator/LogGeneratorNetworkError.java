/*
 * Turns provider errors into analytics logs: each onProviderError call wraps the provider id,
 * error code, message and affected places in one HerowLogNetworkError and passes it to the
 * AnalyticsManager given at construction, with no filtering or buffering of its own.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogNetworkError;

import java.util.List;

public class LogGeneratorNetworkError implements ErrorProviderListener {

    private AnalyticsManager analyticsManager;

    public LogGeneratorNetworkError(final AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onProviderError(String providerID, int providerErrorId, String providerErrorMsg, List<Place> places) {
        HerowLogNetworkError networkError = new HerowLogNetworkError(providerID, providerErrorId,providerErrorMsg, places);
        analyticsManager.sendLog(networkError);
    }
}
