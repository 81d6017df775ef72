/*
 * Periodically reads the fused provider's cached last location and forwards it, tagged PROVIDER,
 * to the GeoDetectionManager dispatcher. launchLastKnownLocationTask serializes a
 * LocationRequestBuilder and registers the task through BackgroundTaskManager.repeatTask under a
 * fixed id, and stopLastKnownLocationTask cancels it by that id. Each doTask queries
 * getLastLocation with this object as the listener, and onSuccess dispatches any non-null answer.
 * On error the task is cancelled and launched again.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.geodetection.utils.LocationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LastKnownLocationTask extends LocationCallback implements BackgroundTask, OnSuccessListener<Location> {

    public static final String TAG = "LastKnownLocationTask";

    /**
     * Task id shared by the launch, stop and error paths, which is how cancelTask finds this task.
     */
    private static final int LAST_KNOWN_LOCATION_ID = 427337249;
    public static final String PROVIDER = "lastKnownLocationProvider";

    private LocationRequestBuilder locationRequestBuilder;
    private FusedLocationProviderClient fusedLocationProviderClient;

    public LastKnownLocationTask() {
    }

    public static void launchLastKnownLocationTask(LocationRequestBuilder locationRequestBuilder, long delay) {
        try {
            BinaryArray data = new BinaryArray();
            data.writeBinarizable(locationRequestBuilder);
            // Unlike the one-shot tasks, this uses repeatTask, with 30000L passed after the
            // caller's delay.
            BackgroundTaskManager.repeatTask(LAST_KNOWN_LOCATION_ID, new LastKnownLocationTask(), data, delay, 30000L, GroupId.GEODETECTION);
        } catch (Exception e) {
            Logger.e(TAG, "LastKnownLocationTask: ", e);
        }
    }

    public static void stopLastKnownLocationTask() {
        BackgroundTaskManager.cancelTask(LAST_KNOWN_LOCATION_ID);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void doTask(@NonNull Context applicationContext, @Nullable BinaryArray inDATA, @NonNull BinaryArray outDATA) throws BinaryException {
        // An absent or empty input skips the query, so no location is requested in that run.
        if (inDATA != null && inDATA.size() > 0) {
            this.locationRequestBuilder = (LocationRequestBuilder) inDATA.readBinarizable();

            // A client is fetched on every run instead of being cached, and the answer comes back
            // asynchronously in onSuccess.
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(applicationContext);
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this);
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
        // in case of exception, cancel the task and launch it again after 5 seconds
        BackgroundTaskManager.cancelTask(LAST_KNOWN_LOCATION_ID);
        // The relaunch serializes a new default LocationRequestBuilder rather than the one read in
        // doTask.
        LastKnownLocationTask.launchLastKnownLocationTask(new LocationRequestBuilder(), 5 * 1000);
    }

    @Override
    public boolean playInUIThread() {
        return false;
    }

    @Override
    public void onSuccess(Location location) {
        // getLastLocation answers null when nothing is cached; such runs dispatch nothing.
        if (location != null) {
            LocationResult locationResult = LocationUtils.locationWithContextToLocationResult(new LocationWithContext(location));
            // The tag is applied to the location read back from the converted result, just before
            // dispatch.
            locationResult.getLastLocation().setProvider(PROVIDER);

            GeoDetectionManager.getInstance().getLocationDispatcher()
                    .manageLocationResult(locationResult);
        }
    }
}
