/*
 * Limits how many location fixes are accepted per counting window. updateFuseState counts each fix
 * and adds up the time between consecutive fixes. It trips a fuse when the count reaches
 * maxAuthorizedUpdates before an hour of that time has built up. While the fuse is tripped, fixes
 * are not counted until the device clock passes a release time set one hour after tripping. The
 * counter, timer, limit, release time and fuse flag are kept in the DataHolder and read back by
 * the constructor, but the previous fix lives only in memory. Registered callbacks are told when
 * the fuse trips.
 */
package com.zenratec.connectplace.geodetection.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.FuseActivationCallbackRegister;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.parameters.FuseLocationsManagerParameter;

import java.util.ArrayList;
import java.util.List;

public class FuseLocationsManager implements FuseActivationCallbackRegister, ParameterUpdater<FuseLocationsManagerParameter> {

    private static final String TAG = "FuseLocationsManager";

    /**
     * Keys under which saveFuseState writes the state and the constructor reads it back; renaming
     * one makes stored values unreachable, so the defaults apply instead.
     */
    private static final String KEY_UPDATES_COUNTER = "geodetection.updatesCounter";
    private static final String KEY_MAX_AUTHORIZED_UPDATES = "geodetection.maxAuthorizedUpdates";
    private static final String KEY_CURRENT_UPDATES_TIMER = "geodetection.updatesTimer";
    private static final String KEY_NEW_AUTHORISED_TIMESTAMP = "geodetection.newAuthorisedTimestamp";
    private static final String KEY_IS_FUSE_ACTIVATED = "geodetection.isFuseActivated";

    public static final int DEFAULT_MAX_UPDATE_LOCATIONS_AUTHORISED = 200;
    /**
     * A duration, not a point in time, used both as the counting window and as the lock-out after
     * tripping: 1000 × 60 × 60 = 3,600,000 ms.
     */
    private static final long UPDATE_WINDOW_REFERENCE_TIMESTAMP = 1000L * 60L * 60L; //1 hour

    private boolean isFuseActivated;
    private int updatesCounter;
    private int maxAuthorizedUpdates;
    /**
     * Sum of the gaps between fix timestamps since the last reset, in milliseconds, compared
     * against the one-hour window.
     */
    private long currentUpdatesTimer;
    /**
     * Device-clock time after which an activated fuse releases; -1 until the fuse first trips.
     */
    private long newAuthorisedTimestamp;
    /**
     * Reference for measuring the gap to the next fix; never persisted, so after construction the
     * first fix only seeds it.
     */
    private LocationResult previousLocationResult;

    private final DataHolder dataHolder;

    /**
     * Callbacks are notified in registration order; a callback registered twice is notified twice.
     */
    private final List<FuseActivationCallback> fuseActivationCallbacks;

    public FuseLocationsManager(final DataHolder dataHolder) {
        this.dataHolder = dataHolder;

        //retrieve fuse state
        this.updatesCounter = this.dataHolder.getInt(KEY_UPDATES_COUNTER, 0);
        this.maxAuthorizedUpdates = this.dataHolder.getInt(KEY_MAX_AUTHORIZED_UPDATES, DEFAULT_MAX_UPDATE_LOCATIONS_AUTHORISED);
        this.currentUpdatesTimer = this.dataHolder.getLong(KEY_CURRENT_UPDATES_TIMER, 0L);
        this.newAuthorisedTimestamp = this.dataHolder.getLong(KEY_NEW_AUTHORISED_TIMESTAMP, -1);
        this.isFuseActivated = this.dataHolder.getBoolean(KEY_IS_FUSE_ACTIVATED, false);

        this.fuseActivationCallbacks = new ArrayList<>();
    }

    // Fuse update locations
    public void updateFuseState(final LocationResult locationResult) {

        if (!this.isFuseActivated) { //don't count states while fuse is activated
            // With no predecessor (first fix after construction or after a trip), no time is added
            // and both checks are skipped; the fix is only counted below.
            if (this.previousLocationResult != null) {
                this.currentUpdatesTimer += locationResult.getTime() - this.previousLocationResult.getTime();
                // Check if the maximum number of location updates authorized is exceeded
                if (this.updatesCounter >= this.maxAuthorizedUpdates) {
                    // The limit is tested before this fix is counted. With the default 200, the
                    // fuse trips on the fix that arrives after 200 have been counted since the
                    // last reset.
                    this.isFuseActivated = true;
                    // The release time comes from the device clock, not the fix time: with the
                    // clock at T it becomes T + 3,600,000.
                    this.newAuthorisedTimestamp = Clock.getCurrentTime() + UPDATE_WINDOW_REFERENCE_TIMESTAMP;

                    // Callbacks run before cleanFuseState, so they receive the accumulated timer
                    // rather than zero.
                    notifyFuseActivationCallback();
                    // Zeroes the counter and timer, drops the previous fix and persists the new
                    // flag and release time; the tripping fix itself is never counted.
                    cleanFuseState(true);

                    return;
                }
                // Otherwise, once the counting window has elapsed, reset the timer and the counter
                else if (this.currentUpdatesTimer >= UPDATE_WINDOW_REFERENCE_TIMESTAMP) {
                    // The window ends without tripping: counter and timer restart, and the
                    // previous result advances to this fix so the next gap is measured from here.
                    this.previousLocationResult = locationResult;
                    // cleanFuseState(false) keeps previousLocationResult, so this fix stays the
                    // reference, but it is not counted and the counter restarts from 0.
                    cleanFuseState(false);
                    return;
                }
            }
            this.previousLocationResult = locationResult;
            this.updatesCounter++;

            // State is persisted after every counted fix.
            saveFuseState();
        } else { //fuse is activated, we must check if new authorised timestamp have been passed
            // While the fuse is active, no fix is counted, including the one that finds the
            // release time passed.
            if (Clock.getCurrentTime() > this.newAuthorisedTimestamp) {
                // The cleared flag reaches the DataHolder only when a later call runs
                // saveFuseState; until then storage still holds true.
                this.isFuseActivated = false;
            }
        }
    }

    /**
     * true is the trip path and also discards the previous fix, so the next fix starts a fresh
     * gap; false keeps it.
     */
    private void cleanFuseState(boolean isFuseActivated) {
        this.updatesCounter = 0;
        this.currentUpdatesTimer = 0;
        if (isFuseActivated) {
            this.previousLocationResult = null;
        }

        saveFuseState();
    }

    /**
     * Writes all five persisted fields and applies them together; previousLocationResult is not
     * among them.
     */
    private void saveFuseState() {
        this.dataHolder.putBoolean(KEY_IS_FUSE_ACTIVATED, this.isFuseActivated);
        this.dataHolder.putInt(KEY_UPDATES_COUNTER, this.updatesCounter);
        this.dataHolder.putInt(KEY_MAX_AUTHORIZED_UPDATES, this.maxAuthorizedUpdates);
        this.dataHolder.putLong(KEY_CURRENT_UPDATES_TIMER, this.currentUpdatesTimer);
        this.dataHolder.putLong(KEY_NEW_AUTHORISED_TIMESTAMP, this.newAuthorisedTimestamp);
        this.dataHolder.apply();
    }

    /**
     * Passes the current limit, timer and release time, so a call made outside updateFuseState
     * reports whatever values are current.
     */
    public void notifyFuseActivationCallback() {
        for (FuseActivationCallback fuseActivationCallback : this.fuseActivationCallbacks) {
            fuseActivationCallback.onFuseActivated(this.maxAuthorizedUpdates, this.currentUpdatesTimer, this.newAuthorisedTimestamp);
        }
    }

    /**
     * Does not check the release time, so this can stay true past newAuthorisedTimestamp until
     * updateFuseState next runs.
     */
    public boolean isFuseActivated() {
        Logger.d(TAG, "isFuseActivated: " + this.isFuseActivated);

        return this.isFuseActivated;
    }

    @VisibleForTesting
    public int getUpdatesCounter() {
        return updatesCounter;
    }

    @VisibleForTesting
    long getCurrentUpdatesTimer() {
        return currentUpdatesTimer;
    }

    @VisibleForTesting
    long getNewAuthorisedTimestamp() {
        return newAuthorisedTimestamp;
    }

    @VisibleForTesting
    LocationResult getPreviousLocationResult() {
        return previousLocationResult;
    }

    @VisibleForTesting
    void setPreviousLocationResult(@Nullable final LocationResult previousLocationResult) {
        this.previousLocationResult = previousLocationResult;
    }

    @VisibleForTesting
    int getMaxAuthorizedUpdates() {
        return maxAuthorizedUpdates;
    }

    @Override
    public void updateParameters(@NonNull FuseLocationsManagerParameter parameter) {
        // Changes only the in-memory limit, which is stored on the next save; a limit at or below
        // the current counter trips the fuse on the next fix that has a predecessor.
        this.maxAuthorizedUpdates = parameter.getMaxAuthorizedUpdates();
    }

    @Override
    public void registerFuseActivationCallback(FuseActivationCallback fuseActivationCallback) {
        if (fuseActivationCallback != null) {
            this.fuseActivationCallbacks.add(fuseActivationCallback);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Minutes come from integer division: 150,000 ms gives 150 s and then 2 min.
        return "FuseLocationsManager [ isFuseActivated=" + isFuseActivated + ", "
                + "updatesCounter=" + updatesCounter + ", "
                + "currentUpdatesTimer=" + currentUpdatesTimer + "(" + ((currentUpdatesTimer / 1000) / 60) + " min), "
                + "newAuthorisedTimestamp=" + newAuthorisedTimestamp + ", "
                + "previousLocationResult=" + previousLocationResult + " ]";
    }
}
