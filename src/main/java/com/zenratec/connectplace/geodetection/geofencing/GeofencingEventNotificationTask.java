/*
 * Wraps a geofencing event in a background task that forwards the event to GeoDetectionManager and
 * passes the triggering location, tagged with the geofencing provider, to the location dispatcher.
 * notifyLocationCallbacks stores the event in a static field, builds a task around it and queues
 * it in the GEODETECTION group with zero delay. Only the LocationResult is serialized, not the
 * event. A task recreated through parse therefore has no instance event and falls back on the
 * static, most recent one. doTask forwards that event, if there is one, before dispatching the
 * location result.
 */
package com.zenratec.connectplace.geodetection.geofencing;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEventNotificationTask implements BackgroundTask {

    private static final String TAG = "GeofencEventNotifTask";
    /**
     * Holds the event most recently passed to notifyLocationCallbacks and is shared by all
     * instances. It is volatile so that doTask, running on another thread, sees the latest write.
     */
    private static volatile GeofencingEvent geofencingEvent;
    private LocationResult locationResult;
    private GeofencingEvent event;

    public GeofencingEventNotificationTask() {
        // Required for parse
    }

    private GeofencingEventNotificationTask(GeofencingEvent geofencingEvent) {
        this.event = geofencingEvent;
        this.locationResult = buildLocationResult(geofencingEvent);
    }

    /**
     * Passes the single triggering location to LocationResult twice, once alone and once as a
     * one-element list. It sets the provider on the Location returned by the event and expects
     * that Location to be non-null, which saveGeofencingEvent checks before calling.
     */
    private LocationResult buildLocationResult(GeofencingEvent geofencingEvent) {
        Location location = geofencingEvent.getTriggeringLocation();
        location.setProvider(GeofencingUtils.PROVIDER);
        List<Location> locations = new ArrayList<>();
        locations.add(location);
        return new LocationResult(location, locations);
    }

    @VisibleForTesting
    void setLocationResult(LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    public static void notifyLocationCallbacks(GeofencingEvent geofencingEvent) {
        Logger.d(TAG, "notifyLocationCallbacks: ");
        GeofencingEventNotificationTask.geofencingEvent = geofencingEvent;
        Logger.d(TAG, "geofencingEvent: " + geofencingEvent);
        BackgroundTaskManager.delayTask(BackgroundTaskManager.obtainAvailableTaskID(), new GeofencingEventNotificationTask(geofencingEvent),
                0, GroupId.GEODETECTION);
    }

    @Override
    public void parse(@NonNull BinaryArray parameters) throws BinaryException {
        // Restores only the location result and leaves event null, so doTask falls back on the
        // static field.
        locationResult = (LocationResult) parameters.readBinarizable();
    }

    @Override
    public void serialize(@NonNull BinaryArray parameters) throws BinaryException {
        parameters.writeBinarizable(locationResult);
    }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray parameters, @NonNull BinaryArray results) {
        Logger.d(TAG, "doTask: ");
        GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
        // Prefers the instance event. A task rebuilt from serialized parameters has no instance
        // event and uses the static one, which may belong to a later event than the restored
        // location result.
        GeofencingEvent eventToForward = event != null ? event : geofencingEvent;
        if(eventToForward != null) {
            geoDetectionManager.onGeofencingEvent(eventToForward);
        }
        // Runs even when no event was found, so the location still reaches the dispatcher.
        geoDetectionManager.getLocationDispatcher().manageLocationResult(locationResult);

    }

    @Override
    public boolean playInUIThread() {
        return false;
    }

    @Override
    public void onResult(@NonNull Context context, @NonNull BinaryArray result) {
        // Not managed
    }

    @Override
    public void onError(@NonNull Context context, @NonNull Exception error) {
        Logger.e(TAG, "onError: ", error);
    }

    @Override
    public void canceled() {
        // Not managed
    }

}
