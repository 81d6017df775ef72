/*
 * Keeps the Play services geofence registrations in step with a list of places. On the caller's
 * thread, registerGeofenceTask expands each place into an enter and an exit GeofenceInformation
 * and diffs that set against the static currentGeofences under a lock. It then replaces
 * currentGeofences with the new set and queues a task carrying the diff as a flag, a set to add
 * and a list of ids to remove. doTask reads these back in the same order. It then either removes
 * every geofence tied to the shared PendingIntent, or removes the stale ids and, once that
 * completes, adds the new ones through afterRemove. Failures clear the tracked set and unregister
 * everything, except a too-many-geofences error, which triggers a full remove followed by a retry.
 */
package com.zenratec.connectplace.geodetection.geofencing.background;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTask;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.bgthread.thread.GroupId;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.geofencing.GeofencingUtils;
import com.zenratec.connectplace.geodetection.location.background.LocationReceiver;
import com.zenratec.connectplace.geodetection.model.GeofenceInformation;
import com.zenratec.connectplace.geodetection.utils.AndroidVersions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LaunchGeofenceTask implements BackgroundTask, OnFailureListener, OnCompleteListener<Void> {

    private static final String TAG = "LaunchGeofenceTask";

    /**
     * Created lazily in doTask and shared by all instances. The retry path in onFailure only runs
     * after a doTask has set it.
     */
    private static GeofencingClient geofencingClient;
    /**
     * Built per instance in doTask and read later by afterRemove from a Play services callback, so
     * the instance registered as listener is the one holding this list.
     */
    private List<Geofence> geofenceList;

    private static final int REQUEST_CODE = 1234;
    /**
     * Cached PendingIntent targeting LocationReceiver, used both when adding geofences and when
     * removing all of them at once.
     */
    private static PendingIntent geofencePendingIntent;

    /**
     * Holds the geofences considered registered, one entry per place and transition type. Every
     * access synchronizes on the set itself.
     */
    private static final Set<GeofenceInformation> currentGeofences = new HashSet<>();

    public static <GeoPlaceLocation extends PlaceLocation>
    void registerGeofenceTask(@NonNull List<GeoPlaceLocation> geofences) {
        Logger.d(TAG, "registerGeofenceTask: ");
        if (!AndroidVersions.atLeastFroyo) {
            Logger.d(TAG, "registerGeofenceTask: This version not allow or not work well for geofence!");
            return;
        }

        Set<GeofenceInformation> finalGeofences = new HashSet<>();
        for (GeoPlaceLocation geofence : geofences) {
            // Each place gives two entries, so 3 places give 6 entries. Entries that are equal by
            // GeofenceInformation.equals collapse in the HashSet.
            finalGeofences.add(new GeofenceInformation(geofence, Geofence.GEOFENCE_TRANSITION_ENTER));
            finalGeofences.add(new GeofenceInformation(geofence, Geofence.GEOFENCE_TRANSITION_EXIT));
        }
        List<String> geofencesToDelete = new ArrayList<>();

        // Collects the entries of the new set that are not yet in currentGeofences; these are the
        // ones to add.
        Set<GeofenceInformation> intersectWithExistExit = new HashSet<>();

        // Thread safe code
        boolean allGeofencesDeleted;
        synchronized (currentGeofences) {
            for (GeofenceInformation currentGeofence : currentGeofences) {
                // Example: current {A-enter, A-exit, B-enter, B-exit} and new places [B, C] give
                // the ids of A's entries to delete and C's two entries to add, while B is left
                // untouched.
                if(!finalGeofences.contains(currentGeofence)) {
                    geofencesToDelete.add(currentGeofence.id());
                }
            }
            for (GeofenceInformation finalGeofence : finalGeofences) {
                if(!currentGeofences.contains(finalGeofence)) {
                    intersectWithExistExit.add(finalGeofence);
                }
            }
            // The tracked set is replaced before registration actually happens, so a later call
            // diffs against the requested state even if this task fails. The failure paths clear
            // it instead.
            currentGeofences.clear();
            currentGeofences.addAll(finalGeofences);
            // An empty list of places makes this true, and doTask then removes everything instead
            // of applying the diff.
            allGeofencesDeleted = currentGeofences.isEmpty();
        }

        try {
            BinaryArray binaryArray = new BinaryArray();
            // The write order must match the read order in doTask: boolean, then set, then string
            // list.
            binaryArray.writeBoolean(allGeofencesDeleted);
            binaryArray.writeBinarizableSet(intersectWithExistExit);
            binaryArray.writeStringList(geofencesToDelete);
            // The new instance carries no state of its own; everything it needs travels in
            // binaryArray.
            BackgroundTaskManager.delayTask(BackgroundTaskManager.obtainAvailableTaskID(), new LaunchGeofenceTask(),
                    binaryArray, 0, GroupId.GEODETECTION);
        } catch (BinaryException e) {
            Logger.e(TAG, "registerGeofenceTask: Issue on launch geofence task", e);
        }
    }

    /**
     * Builds the broadcast PendingIntent once and keeps it in the static field.
     * FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras.
     */
    private static PendingIntent geofencePendingIntent(@NonNull Context context) {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.setAction("com.zenratec.connectplace.geodetection.action.RECEIVE_GEOFENCE");
        geofencePendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geofencePendingIntent;
    }

    /**
     * There are no fields to restore, because the diff arrives as the parameters array instead.
     */
    @Override
    public void parse(@NonNull BinaryArray parameters) { }

    @Override
    public void serialize(@NonNull BinaryArray parameters) { }

    @Override
    public void doTask(@NonNull Context context, @Nullable BinaryArray parameters, @NonNull BinaryArray results) throws Exception {
        Logger.d(TAG, "doTask: ");
        if (parameters == null) {
            return;
        }

        boolean allGeofencesDeleted = parameters.readBoolean();
        Set<GeofenceInformation> addGeofenceList = parameters.readBinarizableSet();
        List<String> removeGeofenceList = parameters.readStringList();

        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(context);
        }

        // Called for its side effect of filling the static field used below and in afterRemove.
        geofencePendingIntent(context);
        if(allGeofencesDeleted) {
            Logger.d(TAG, "Geofences are empty, nothing to do");
            // Removes every registration tied to the PendingIntent, so the diff's remove list is
            // not needed here.
            geofencingClient.removeGeofences(geofencePendingIntent);
            return;
        }
        geofenceList = new ArrayList<>();
        for (GeofenceInformation geofence : addGeofenceList) {
            // Entries whose conversion yields null are skipped rather than failing the whole
            // batch.
            Geofence geofenceToAdd = geofence.toGeofence();
            if (geofenceToAdd != null) {
                geofenceList.add(geofenceToAdd);
            }
        }

        // onComplete runs afterRemove whether the removal succeeded or failed, so adding always
        // waits until the removal has finished.
        if(removeGeofenceList.isEmpty()) {
            Logger.d(TAG, "Nothing to remove");
            afterRemove();
        } else {
            Logger.d(TAG, "Remove and wait");
            Task<Void> voidTask = geofencingClient.removeGeofences(removeGeofenceList);
            voidTask.addOnCompleteListener(this);
        }
    }

    @SuppressLint("MissingPermission")
    private void afterRemove() {
        Logger.d(TAG, "afterRemove: ");
        // An empty add list, for example when only removals were needed, sends no request.
        if (!geofenceList.isEmpty()) {
            Logger.d(TAG, "Real add geofences");
            final Task<Void> task = geofencingClient.addGeofences(GeofencingUtils.buildGeofencesRequest(geofenceList), geofencePendingIntent);
            // Only failure is observed; onFailure then decides between stopping and retrying.
            task.addOnFailureListener(this);
        }
    }

    /**
     * Forgets all tracked geofences so that the next registerGeofenceTask treats every place as
     * new. It then unregisters everything if a client and an intent exist.
     */
    private void stopGeofences() {
        Logger.d(TAG, "stopGeofences:");
        synchronized (currentGeofences) {
            currentGeofences.clear();
        }
        if (geofencingClient != null && geofencePendingIntent != null) {
            geofencingClient.removeGeofences(geofencePendingIntent);
            Logger.d(TAG, "stopGeofences: Real removed!");
        }
    }

    @Override
    public void canceled() {
        // Not managed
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
        // On an error report, drops all tracked and registered geofences.
        Logger.d(TAG, "Issue on register geofences", error);
        stopGeofences();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Logger.d(TAG, "An error occurred while registering the geofencing regions: ", e);
        // Any status other than too many geofences leads to a full stop.
        if (((ApiException) e).getStatusCode() != GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES) {
            stopGeofences();
        } else {
            // For too many geofences, everything is removed and, once that completes, the whole
            // current set is queued again. currentGeofences is not
            // changed, so the next diff still treats these entries as registered.
            final BinaryArray retryParameters = new BinaryArray();
            try {
                synchronized (currentGeofences) {
                    // If the set was emptied in the meantime, this flag makes the retried doTask
                    // only remove everything.
                    retryParameters.writeBoolean(currentGeofences.isEmpty());
                    // The set is copied under the lock so that the serialized set is a stable
                    // snapshot.
                    retryParameters.writeBinarizableSet(new HashSet<>(currentGeofences));
                }
                // The remove list is empty because the preceding remove-all already clears every
                // registration.
                retryParameters.writeStringList(new ArrayList<String>());
            } catch (BinaryException binaryException) {
                Logger.e(TAG, "onFailure: Issue on launch geofence task", binaryException);
                stopGeofences();
                return;
            }
            geofencingClient.removeGeofences(geofencePendingIntent).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> removeTask) {
                    // Runs whether the removal succeeded or not. The retry re-adds the full set in
                    // one request, and if that also fails with too many geofences, this cycle
                    // repeats.
                    BackgroundTaskManager.delayTask(BackgroundTaskManager.obtainAvailableTaskID(), new LaunchGeofenceTask(),
                            retryParameters, 0, GroupId.GEODETECTION);
                }
            });
        }
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        Logger.d(TAG, "onComplete");
        afterRemove();
    }
}
