/*
 * Turns beacon region enter and exit events into region logs, one log per event, and tracks
 * whether the app is in the foreground or the background.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import com.zenratec.connectplace.beacondetection.Region;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.model.HerowLogBeaconRegion;

public class LogGeneratorEnterExitRegion implements AppStateListener {
    private final AnalyticsManager analyticsManager;
    private boolean isOnBackground;

    public LogGeneratorEnterExitRegion(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
        // Treats the app as being in the background until a foreground callback says otherwise.
        isOnBackground = true;
    }

    /**
     * Region state determinations are accepted but produce no log; only enter and exit events are
     * logged.
     */
    public void didDetermineStateForRegion(int state, Region region) {
    }

    public void didEnterRegion(Region region) {
        analyticsManager.sendLog(new HerowLogBeaconRegion(HerowLogData.SUB_TYPE.BEACON_ENTER_REGION, region));
    }

    public void didExitRegion(Region region) {
        analyticsManager.sendLog(new HerowLogBeaconRegion(HerowLogData.SUB_TYPE.BEACON_EXIT_REGION, region));
    }

    @Override
    public void onAppInForeground() {
        isOnBackground = false;
    }

    @Override
    public void onAppInBackground() {
        isOnBackground = true;
    }
}
