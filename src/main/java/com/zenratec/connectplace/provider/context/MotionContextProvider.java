/*
 * Tracks the user's motion through Google Play services activity transition updates and exposes
 * the latest transition as a MotionContext. The constructor builds one ActivityTransitionRequest.
 * start registers that request with a broadcast PendingIntent aimed at MotionBroadcastReceiver,
 * and stop unregisters the matching PendingIntent. Events passed to update, and values restored by
 * load from a DataHolder, replace lastMotionContext and notify the registered listeners; save
 * writes that value back. updateParameters only stores the BaseParameters that isEnabled reads,
 * and the class does not start or stop itself when they change.
 */
package com.zenratec.connectplace.provider.context;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.provider.context.model.BaseParameters;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionBroadcastReceiver;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionTransition;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MotionContextProvider implements ContextProvider<MotionContext>, ParameterUpdater<BaseParameters> {

    /**
     * Public key under which save and load keep the last MotionContext in the DataHolder.
     */
    public static final String DATA_MOTION_CONTEXT = "com.zenratec.motionContext";
    private static final String TAG = MotionContextProvider.class.getSimpleName();
    private final List<ActivityTransition> transitions;
    private android.content.Context context;
    private BaseParameters motionParameters;
    private ActivityTransitionRequest request;
    private PendingIntent pendingIntent;
    private MotionContext lastMotionContext;
    private final List<ContextListener<MotionContext>> contextListeners;

    public MotionContextProvider(android.content.Context applicationContext) {
        super();
        this.context = applicationContext;
        contextListeners = new ArrayList<>();
        this.motionParameters = new BaseParameters(false);
        transitions = new ArrayList<>();
        buildTransitions();
        // The request is built once, after the transition list is filled, and every start call
        // reuses it.
        this.request = new ActivityTransitionRequest(transitions);
    }

    private void buildTransitions() {
        for (MotionType type : MotionType.values()) {
            // Tilting, unknown and on-foot are skipped; every other type gets an enter and an exit
            // transition.
            if (type == MotionType.TILTING || type == MotionType.UNKNOWN
                    || MotionType.getDetectedActivity(type) == DetectedActivity.ON_FOOT) {
                continue;
            }
            transitions.add(new ActivityTransition.Builder()
                    .setActivityType(MotionType.getDetectedActivity(type))
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build());
            transitions.add(new ActivityTransition.Builder()
                    .setActivityType(MotionType.getDetectedActivity(type))
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                    .build());
        }
    }

    @Override
    public boolean isEnabled() {
        return motionParameters.isEnabled();
    }

    @Override
    public void start() {
        // getPendingIntent builds the same intent each time, so stop can target the registration
        // that start made.
        pendingIntent = getPendingIntent();
        Task<Void> task = ActivityRecognition.getClient(context)
                .requestActivityTransitionUpdates(request, pendingIntent);

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.d(TAG, "motionProvider is started");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logger.e(TAG, "onFailure: " + e.getMessage());
            }
        });
    }

    @Override
    public void stop() {
        pendingIntent = getPendingIntent();
        Task<Void> task = ActivityRecognition.getClient(context)
                .removeActivityTransitionUpdates(pendingIntent);

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The PendingIntent is cancelled only after the updates were removed; if removal
                // fails, it stays active and only the error is logged.
                pendingIntent.cancel();
                Logger.d(TAG, "motionProvider is stopped");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logger.e(TAG, "onFailure: " + e.getMessage());
            }
        });
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(context, MotionBroadcastReceiver.class);
        // Because the component and request code 0 stay the same, each call matches the
        // PendingIntent from earlier calls; FLAG_UPDATE_CURRENT keeps that intent and refreshes
        // its extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        // While disabled, load reads nothing and notifies no one.
        if (motionParameters.isEnabled()) {
            // A context already received from a live update wins over the saved one, and listeners
            // are notified even when nothing was saved and the value is still null.
            if(lastMotionContext == null){
                lastMotionContext = dataHolder.loadObject(DATA_MOTION_CONTEXT, MotionContext.class);
            }
            notifyListeners();
        }
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        // Before any event or load has set a value, this writes null.
        dataHolder.saveObject(DATA_MOTION_CONTEXT, lastMotionContext);
    }

    public void update(ActivityTransitionResult result) {
        // Example: a result with events A then B notifies the listeners twice, and
        // lastMotionContext ends as B's transition.
        for (ActivityTransitionEvent event : result.getTransitionEvents()) {
            MotionTransition motionTransition = new MotionTransition(event);
            lastMotionContext = new MotionContext(motionTransition);
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for(ContextListener contextListener : contextListeners){
            contextListener.onContextUpdate(this, lastMotionContext);
        }
    }

    @Override
    public MotionContext getLastContext() {
        return lastMotionContext;
    }

    @Override
    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        contextListeners.add(contextListener);
    }

    @Override
    public void updateParameters(@NonNull BaseParameters parameters) {
        // Replacing the parameters does not start or stop updates;
        // GlobalContextProvider.updateParameters does that, and it must call this before load,
        // which checks the enabled flag.
        motionParameters = parameters;
    }
}
