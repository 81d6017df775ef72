/*
 * Logs each fuse activation with its notification cap, start and duration, passing the three
 * values unchanged to a fuse-state log.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogFuseState;

public class LogGeneratorFuseState implements FuseActivationCallback {
    private final AnalyticsManager analyticsManager;

    public LogGeneratorFuseState(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onFuseActivated(int notificationCap, long begin, long duration) {
        // Every activation sends its own log; repeated activations are not merged.
        analyticsManager.sendLog(new HerowLogFuseState(notificationCap, begin, duration));
    }
}
