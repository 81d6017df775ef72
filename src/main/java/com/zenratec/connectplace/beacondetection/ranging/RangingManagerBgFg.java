/*
 * Decides whether the UUID regions of a BeaconRegionManager are ranged, based on whether the app
 * is in the background and on two permission flags. The app-state callbacks and updateParameters
 * each store their input and then call manageRanging. That method picks the flag for the current
 * state and calls start or stop on the region manager. Every field starts out false, so until a
 * parameter update enables scanning, each evaluation stops ranging.
 */
package com.zenratec.connectplace.beacondetection.ranging;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.beacondetection.parameterupdater.RangingManagerBgFgParameter;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

public class RangingManagerBgFg implements AppStateListener, Reset {
    private final static String TAG = "RangingManagerBgFg";

    private final BeaconRegionManager beaconRegionManager;

    private boolean canScanInForeground;
    private boolean canScanInBackground;
    private boolean isOnBackground;

    public RangingManagerBgFg(final BeaconRegionManager beaconRegionManager) {
        this.beaconRegionManager = beaconRegionManager;
    }

    //region Util methods
    @VisibleForTesting
    protected boolean isOnBackground() {
        return isOnBackground;
    }

    /**
     * Example: in the background with only canScanInBackground true, ranging starts; moving to the
     * foreground then stops it. Repeated starts are harmless, since the region manager ignores a
     * start while it is already ranging.
     */
    private void manageRanging() {
        if (isOnBackground) {
            if (canScanInBackground) {
                Logger.d(TAG, "Start ranging uuid regions in bg");
                beaconRegionManager.startRangingInUuidRegions();
            } else {
                Logger.d(TAG, "Stop ranging uuid regions in bg");
                beaconRegionManager.stopRangingInUuidRegions();
            }
        } else {
            if (canScanInForeground) {
                Logger.d(TAG, "Start ranging uuid regions in fg");
                beaconRegionManager.startRangingInUuidRegions();
            } else {
                Logger.d(TAG, "Stop ranging uuid regions in fg");
                beaconRegionManager.stopRangingInUuidRegions();
            }
        }
    }
    //endregion

        //region AppStateListener
        @Override
        public synchronized void onAppInForeground() {
			Logger.d(TAG, "onAppInForeground: this.canScanInForeground=" + canScanInForeground);
			isOnBackground = false;
            manageRanging();
        }

        @Override
        public synchronized void onAppInBackground() {
			Logger.d(TAG, "onAppInBackground: this.canScanInBackground=" + canScanInBackground);
			isOnBackground = true;
            manageRanging();
        }
        //endregion

    public void updateParameters(final RangingManagerBgFgParameter rangingBgFgParameter) {
		Logger.d(TAG, "updateParameters: rangingBgFgParameter=" + rangingBgFgParameter);

        // A null parameter leaves both flags and the current ranging state unchanged.
        if (rangingBgFgParameter == null) {
            return;
        }

        this.canScanInForeground = rangingBgFgParameter.isScanInForegroundEnabled();
        this.canScanInBackground = rangingBgFgParameter.isScanInBackgroundEnabled();
        // Applies the new flags at once to the app state already known, without waiting for the
        // next app-state change.
        manageRanging();
    }

	@Override
	public synchronized void reset() {
		// Only the region manager is reset; the flags and isOnBackground keep their values for the
		// next evaluation.
		beaconRegionManager.reset();
	}
}
