/*
 * Forwards synchronisation outcomes to the health check manager, and does nothing until one is
 * set.
 */
package com.zenratec.herow.asyncTask.sdk;

import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.herow.model.sdk.HerowSdkSetup;

/**
 * Reports the synchronisation to the health check, service type 1: code 11 when a run fails,
 * 14 when the server refuses the device (429, too many devices for the organisation).
 */
public class HerowSynchroErrorGroupListener implements HerowSynchroListener {

    public static final int SYNCHRO_FAILED = 11;
    public static final int MAX_DEVICES = 14;
    private static final int TOO_MANY_REQUESTS = 429;

    /**
     * Set after construction; while it is null, every callback is a no-op.
     */
    private ProximityHealthCheckManager proximityHealthCheckManager;

    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;
    }

    @Override
    public void onSynchroInProgress() {
    }

    @Override
    public void onSynchroSuccess(HerowSdkSetup herowSdkSetup) {
        if (proximityHealthCheckManager != null) {
            // Success passes both codes, 11 and 14, in one call.
            proximityHealthCheckManager.onProximityServiceUp(SYNCHRO_FAILED, MAX_DEVICES);
        }
    }

    @Override
    public void onSynchroFail(int code, String errorMessage) {
        if (proximityHealthCheckManager != null) {
            // A fail code of 429 reports 14, and any other, e.g. 500 or 0, reports 11, with the
            // code and message in the text.
            proximityHealthCheckManager.onProximityServiceDown(code == TOO_MANY_REQUESTS ? MAX_DEVICES : SYNCHRO_FAILED,
                    "synchronisation failed (" + code + "): " + errorMessage);
        }
    }

    @Override
    public void onSynchroFinished() {
    }
}
