/*
 * Runs one download of the SDK configuration and applies it: synchro marks the status as in
 * progress, tells the listeners and starts the request on the background executor with this object
 * as its callback. On success the JSON is parsed, the server clock offset, default language and
 * IDFA parameters are updated, and each updater applies its part; only then is the status marked
 * succeeded. A runtime failure while parsing or applying, or a failed request, marks the status
 * failed. Every path ends with onSynchroFinished.
 */
package com.zenratec.herow.asyncTask.sdk;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskExecutor;
import com.zenratec.herow.analytics.model.AnalyticSdkUpdater;
import com.zenratec.herow.asyncTask.HerowAsyncTaskConnectorWithUser;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.detection.model.setup.BeaconSdkUpdater;
import com.zenratec.herow.detection.model.setup.ContextSdkUpdater;
import com.zenratec.herow.detection.model.setup.GeodetectionSdkUpdater;
import com.zenratec.herow.detection.model.setup.PlaceDetectionSdkUpdater;
import com.zenratec.herow.handler.ResponseHandlerJsonObject;
import com.zenratec.herow.model.sdk.HerowSdkSetup;
import com.zenratec.herow.model.sdk.IdfaManager;
import com.zenratec.herow.timefix.ServerTimeProvider;
import com.zenratec.herow.url.UrlMobileSdk;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.ConnectorParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the SDK configuration once and hands each part to the component that uses it. The
 * listeners get onSynchroInProgress, then onSynchroSuccess or onSynchroFail, then
 * onSynchroFinished.
 */
public class HerowSdkSynchronizerAsyncTask implements AsyncTaskListener<ConnectorParameter<JsonObject>, ConnectorParameter<JsonObject>> {

    private static final String TAG = "HerowSdkSynchronizer";
    /** Dates of the configuration, as the server writes them. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private final HerowSdkSynchroStatus herowSdkSynchroStatus;
    private final ServerTimeProvider serverTimeProvider;
    private final IdfaManager idfaManager;
    /**
     * Copy-on-write, so listeners can register or unregister from another thread, or from inside a
     * callback, while a loop walks the list.
     */
    private final List<HerowSynchroListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds only the latest task; stop cancels that one.
     */
    private HerowAsyncTaskConnectorWithUser<JsonObject> taskConnector;

    public HerowSdkSynchronizerAsyncTask(HerowSdkSynchroStatus herowSdkSynchroStatus, ServerTimeProvider serverTimeProvider, IdfaManager idfaManager) {
        this.herowSdkSynchroStatus = herowSdkSynchroStatus;
        this.serverTimeProvider = serverTimeProvider;
        this.idfaManager = idfaManager;
    }

    public void registerHerowSynchroListener(HerowSynchroListener listener) {
        listeners.add(listener);
    }

    public void unregisterHerowSynchroListener(HerowSynchroListener listener) {
        listeners.remove(listener);
    }

    public void synchro() {
        // Flagged before anything else, so isTimeToRefresh answers false from now until
        // workSucceeded or workFailed clears the flag.
        herowSdkSynchroStatus.workIsInProgress();
        for (HerowSynchroListener listener : listeners) {
            listener.onSynchroInProgress();
        }
        HerowConnectorParameter<JsonObject> parameter = new HerowConnectorParameter<>(new ResponseHandlerJsonObject(), new UrlMobileSdk().getSdkConfig());
        taskConnector = new HerowAsyncTaskConnectorWithUser<>(this);
        taskConnector.executeOnExecutor(BackgroundTaskExecutor.BACKGROUND_TASK_EXECUTOR, parameter);
    }

    public void stop() {
        if (taskConnector != null) {
            taskConnector.cancel(true);
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onProgressUpdate(ConnectorParameter<JsonObject>... progress) {
    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter<JsonObject> parameter, boolean allResultSucceed) {
        JsonObject json = parameter.getResult();
        HerowSdkSetup herowSdkSetup;
        try {
            // A null result makes fromJson return null, so the next line throws and the run ends
            // in the catch below as a failure.
            herowSdkSetup = new GsonBuilder().setDateFormat(DATE_FORMAT).create().fromJson(json, HerowSdkSetup.class);
            serverTimeProvider.updateDelta(herowSdkSetup.getReferenceDate());
            herowSdkSynchroStatus.setDefaultLang(herowSdkSetup.getDefaultLang());
            idfaManager.updateParameters(json);
            // Updaters run in this order; if one throws, the parts already applied by earlier ones
            // stay applied and the later ones are skipped.
            SdkUpdater[] updaters = {new AnalyticSdkUpdater(), new BeaconSdkUpdater(), new GeodetectionSdkUpdater(),
                    new ContextSdkUpdater(), new PlaceDetectionSdkUpdater()};
            for (SdkUpdater updater : updaters) {
                updater.update(json);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, e, "configuration not applied");
            // The request itself succeeded, so the code passed on is its task status, e.g. 200,
            // not a failure code.
            fail(parameter.getTaskStatus(), "configuration not applied: " + e);
            return;
        }
        // The status is saved before the listeners hear of success, so a listener reading it sees
        // the run loaded, its next update time set and no work in progress.
        herowSdkSynchroStatus.workSucceeded(herowSdkSetup);
        for (HerowSynchroListener listener : listeners) {
            listener.onSynchroSuccess(herowSdkSetup);
        }
        finish();
    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter<JsonObject> parameter, int failureInformationCode) {
        fail(failureInformationCode, parameter.getMsgError());
    }

    private void fail(int code, String message) {
        // Only the in-progress flag is cleared; the loaded flag and next update time keep their
        // earlier values.
        herowSdkSynchroStatus.workFailed();
        for (HerowSynchroListener listener : listeners) {
            listener.onSynchroFail(code, message);
        }
        finish();
    }

    private void finish() {
        for (HerowSynchroListener listener : listeners) {
            listener.onSynchroFinished();
        }
    }
}
