/*
 * Started service that runs one synchronization for each start command. The synchronizer task is
 * built from the shared initializer's status, server time provider and IDFA manager. Listeners are
 * registered in this order: an error-group listener tied to the health-check manager, the host's
 * optional listener, an alarm manager that arms the next alarm, and finally the service itself.
 * The service stops itself on success or failure. No binding is offered.
 */
package com.zenratec.herow.asyncTask.sdk.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.asyncTask.sdk.HerowSdkSynchronizerAsyncTask;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroErrorGroupListener;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;
import com.zenratec.herow.model.sdk.HerowSdkSetup;

public class HerowSdkSynchronizerService extends Service implements HerowSynchroListener {

    /**
     * Holds the task created by the latest start command so that onDestroy can unregister from it;
     * each new start replaces it.
     */
    private HerowSdkSynchronizerAsyncTask herowSdkSynchronizerAsyncTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        launchSynchro();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        // The next run depends on the alarm being armed again.
        return START_NOT_STICKY;
    }

    private void launchSynchro() {
        Logger.d("HerowSdkSynchronizerService", "*********** launch synchro **********");
        HerowInitializer herowInitializer = HerowInitializer.getInstance();
        herowSdkSynchronizerAsyncTask
                = new HerowSdkSynchronizerAsyncTask(
                        herowInitializer.getSdkSynchroStatus(),
                        herowInitializer.getServerTimeProvider(),
                herowInitializer.getIdfaManager());
        HerowSynchroErrorGroupListener herowSynchroErrorGroupListener = new HerowSynchroErrorGroupListener();
        herowSynchroErrorGroupListener.setProximityHealthCheckManager(herowInitializer.getProximityHealthCheckManager());
        herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(herowSynchroErrorGroupListener);
        // Built from this service, but it keeps only the application context.
        HerowSynchroAlarmManager herowSynchroAlarmManager = new HerowSynchroAlarmManager(this);
        HerowSynchroListener synchroListener = herowInitializer.getSynchroListener();
        if (synchroListener != null) {
            herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(synchroListener);
        }
        // On success or failure this listener sets the next alarm, using the server's interval or
        // the retry delay.
        herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(herowSynchroAlarmManager);
        // The service is registered last, so it can stop itself when the run ends.
        herowSdkSynchronizerAsyncTask.registerHerowSynchroListener(this);
        herowSdkSynchronizerAsyncTask.synchro();
    }

    @Override
    public void onSynchroInProgress() {

    }

    @Override
    public void onSynchroFinished() {

    }

    @Override
    public void onSynchroSuccess(HerowSdkSetup herowSdkSetup) {
        // A terminal callback ends the service; the alarm manager listener has already handled the
        // rescheduling.
        stopSelf();
    }

    @Override
    public void onSynchroFail(int code, String errorMessage) {
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        if (herowSdkSynchronizerAsyncTask != null) {
            // Only the service is unregistered, so the task does not call back into a destroyed
            // service. The other listeners stay registered.
            herowSdkSynchronizerAsyncTask.unregisterHerowSynchroListener(this);
        }
        super.onDestroy();
    }
}
