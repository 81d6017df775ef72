/*
 * Schedules a delayed background task that requests one fused location fix without a foreground
 * notification. launchFusedLocationOneTime serializes the LocationRequestBuilder and queues the
 * task under a fixed id. doTask reads the builder back and starts a one-time request with this
 * object as the callback. The first non-null result cancels the request and is sent, tagged
 * PROVIDER, to the GeoDetectionManager dispatcher, and a task error also cancels the request.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class FusedLocationOneTime extends LocationCallback implements BackgroundTask {
    private static final String TAG = "FUSED_LOCATION";
    public static final String PROVIDER = "fusedLocationOneTime";
    /**
     * Task id under which BackgroundTaskManager.delayTask queues this task.
     */
    private static final int FUSED_LOCATION_ID = 80530;

    /**
     * Static, so one client is created lazily and shared by every instance in the process;
     * stopRequest uses it and checks for null in case doTask has not created it yet.
     */
    private static FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequestBuilder locationRequestBuilder;


    /* #########################################################################################
     * #################################### Public area ########################################
     * ####################################################################################### */

    public static void launchFusedLocationOneTime(@NonNull LocationRequestBuilder locationRequestBuilder, long delay) {
        try {
            BinaryArray data = new BinaryArray();
            data.writeBinarizable(locationRequestBuilder);
            // Failures in serialization or scheduling are only logged; the caller is not told that
            // nothing was queued.
            BackgroundTaskManager.delayTask(FUSED_LOCATION_ID, new FusedLocationOneTime(), data, delay, GroupId.GEODETECTION);
        } catch (Exception e) {
            Logger.e(TAG, "launchFusedLocationOneTime: ", e);
        }
    }

    /* #########################################################################################
     * #################################### Private area #######################################
     * ####################################################################################### */

    /* ************************************************
     * ********** Background Task Implements **********
     * ************************************************ */

    @SuppressLint("MissingPermission")
    @Override
    public void doTask(@NonNull Context applicationContext, @Nullable BinaryArray inDATA, @NonNull BinaryArray outDATA) throws Exception {
        Logger.d(TAG, "Location fused task");
        if (inDATA != null) {
            // Reads back the builder written by launchFusedLocationOneTime; a null builder means
            // no request is started.
            locationRequestBuilder = (LocationRequestBuilder) inDATA.readBinarizable();

            if (locationRequestBuilder != null) {

                LocationRequest locationRequest = locationRequestBuilder.buildBgOneTimeLocationRequest(applicationContext);
                if(fusedLocationProviderClient == null) {
                    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(applicationContext);
                }

                // This object is the callback, so stopRequest must pass the same instance to
                // remove the request.
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, this, BackgroundTaskManager.obtainLooper());
            }
        }
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) {
        // nothing to do here
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) {
        // nothing to do here
    }

    @Override
    public void onResult(@NonNull Context applicationContext, @NonNull BinaryArray outDATA) {
        // nothing to do here
    }

    @Override
    public void canceled() {
        // nothing to do here
    }

    @Override
    public void onError(@NonNull Context applicationContext, @NonNull Exception exception) {
        Logger.e(TAG, "onError: Failed to request location update", exception);
        // Cancels any update request that was registered with this object as its callback.
        stopRequest();
    }

    @Override
    public boolean playInUIThread() {
        return false;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Logger.d(TAG, "fused locationResult:" + locationResult);

        if (locationResult != null) {
            // Removing the updates on the first non-null result is what makes the request
            // one-time.
            stopRequest();
            // Only the last location gets the PROVIDER tag; the whole GMS result is wrapped in the
            // app's LocationResult model.
            locationResult.getLastLocation().setProvider(PROVIDER);
            GeoDetectionManager.getInstance().getLocationDispatcher().manageLocationResult(new com.zenratec.connectplace.geodetection.model.locations.LocationResult(locationResult));
        }
    }

    private void stopRequest() {
        Logger.d(TAG, "stopRequest: ");
        // Null only when no doTask in this process has reached client creation, for example when
        // reading the input failed.
        if(fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(this);
        }
    }
}
