/*
 * Loads places around a location from a remote endpoint and passes them to a registered
 * PlaceLoaderNotifier. fetchPlaces checks connectivity, raises the in-progress flag and starts a
 * connector task. UploadLocationParam writes that task's body, and ResponseHandlerPlace parses its
 * response. Either result callback clears the flag and notifies the loader with the FetchInfo kept
 * in the upload handler. registerPlaceLoaderNotifier has to be called before fetchPlaces, because
 * the notifier is used without a null check. The health-check manager is optional.
 */
package com.zenratec.herow.detection.connection;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.herow.asyncTask.HerowAsyncTaskConnectorWithUser;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.url.UrlMobileSdk;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HerowPlacesProvider implements PlaceProvider, AsyncTaskListener<ConnectorParameter<List<PlaceLocation>>, ConnectorParameter<List<PlaceLocation>>> , ProximityHealthCheckManagerRegister {

    private PlaceLoaderNotifier placeLoaderNotifier;
    private ProximityHealthCheckManager proximityHealthCheckManager;
    private final static String TAG = "HerowPlacesProvider";

    /**
     * Atomic so fetchInProgress() can be read from other threads; it becomes true just before a
     * launch and false only in the two result callbacks.
     */
    private final AtomicBoolean fetchInProgress = new AtomicBoolean(false);

    @Override
    public boolean fetchInProgress() {
        return fetchInProgress.get();
    }

    @Override
    public void fetchPlaces(FetchInfo fetchInfo) {
        Logger.d(TAG, "fetchInfo=" + fetchInfo);
        if(CheckConnectivity.getInstance().isNetworkAvailable()) {
            Logger.d(TAG, "Prepare ad-tag request");
            fetchInProgress.set(true);
            HerowAsyncTaskConnectorWithUser<List<PlaceLocation>> taskConnector = new HerowAsyncTaskConnectorWithUser<List<PlaceLocation>>(this);
            HerowConnectorParameter<List<PlaceLocation>> connectorParameter = new HerowConnectorParameter<List<PlaceLocation>>(new ResponseHandlerPlace(), new UrlMobileSdk().findGeofences());
            // Connect and read timeouts are 9000 ms each.
            connectorParameter.setConnectTimeOut(9000);
            connectorParameter.setReadTimeOut(9000);
            connectorParameter.setNeedCompany(false);
            // Besides writing the body, this handler keeps the FetchInfo that the callbacks hand
            // back to the notifier.
            connectorParameter.setUploadHandler(new UploadLocationParam(fetchInfo));
            if(taskConnector.getStatus() != AsyncTask.Status.RUNNING) {
                Logger.d(TAG, "Launch ad-tag request");
                // Uses AsyncTask's default executor, unlike the content provider.
                taskConnector.execute(connectorParameter);
            } else {
                Logger.d(TAG, "Ad-tag request already running");
            }
        } else {
            Logger.d(TAG, "No network!");
            // Fails at once with code -1, and fetchInProgress is left as it was.
            placeLoaderNotifier.onPlacesLoadingFail(this, fetchInfo, new ErrorProviderInfo(ProviderStatus.NETWORK_ERROR, -1, "the device is not connected to a network"));
        }
    }

    @Override
    public void registerPlaceLoaderNotifier(PlaceLoaderNotifier placeLoaderNotifier) {
        this.placeLoaderNotifier = placeLoaderNotifier;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute() {

    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter<List<PlaceLocation>> connectorParameter, boolean isSync) {
        Logger.d(TAG, "connectorParameter="+connectorParameter);
        // The flag is cleared before notifying, so a notifier reacting to the update sees no fetch
        // in progress.
        fetchInProgress.set(false);
        UploadLocationParam uploadHandler = (UploadLocationParam) connectorParameter.getUploadHandler();
        // The places are the list that ResponseHandlerPlace parsed, paired with the FetchInfo of
        // this request.
        placeLoaderNotifier.updatePlaces(this, uploadHandler.getFetchInfo(), connectorParameter.getResult());
        Logger.d(TAG, "" + connectorParameter.getResult().size());
        if(proximityHealthCheckManager != null){
            proximityHealthCheckManager.onProximityServiceUp(14);
        }

    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter<List<PlaceLocation>> connectorParameter , int httpCode) {
        fetchInProgress.set(false);
        UploadLocationParam uploadHandler = (UploadLocationParam) connectorParameter.getUploadHandler();
        // Same mapping as the content provider: getTaskStatus below 500, e.g. 404, gives
        // NETWORK_ERROR; 500 or more gives BACKEND_ERROR.
        placeLoaderNotifier.onPlacesLoadingFail(this, uploadHandler.getFetchInfo(), new ErrorProviderInfo(connectorParameter.getTaskStatus() < 500 ? ProviderStatus.NETWORK_ERROR : ProviderStatus.BACKEND_ERROR, connectorParameter.getTaskStatus(), connectorParameter.getMsgError()));
        // Only status 429 marks the service down.
        if(proximityHealthCheckManager != null && connectorParameter.getTaskStatus() == 429){
            proximityHealthCheckManager.onProximityServiceDown(14, "You have reached the maximum of device for your organization");
        }
    }


    @Override
    public void onProgressUpdate(ConnectorParameter<List<PlaceLocation>>[] values) {

    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;
        // A null manager throws a NullPointerException here, since registration follows the
        // assignment.
        this.proximityHealthCheckManager.registerService(1);
    }
}
