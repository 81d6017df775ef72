/*
 * Fetches content for a set of places from a remote endpoint and gives the matching items back to
 * a Receiver. fetch checks connectivity, stores the receiver and starts a background connector
 * task. UploadPlaceHandler writes that task's request body, and ResponseHandlerContent parses its
 * response. The task then calls back onPostExecuteSucceed or onPostExecuteFailed on this object,
 * and both read the fetch id and places back from the upload handler. On success, only content
 * items that match a requested place are forwarded, along with the places left unmatched. Both
 * outcomes also report to the optional health-check manager.
 */
package com.zenratec.herow.detection.connection;

import android.os.AsyncTask;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskExecutor;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.Provider;
import com.zenratec.connectplace.provider.Receiver;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.herow.asyncTask.HerowAsyncTaskConnectorWithUser;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.model.sdk.HerowContent;
import com.zenratec.herow.url.UrlMobileSdk;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;

import java.util.ArrayList;
import java.util.List;

public class HerowContentProvider implements Provider<HerowContent> ,
                                            AsyncTaskListener<ConnectorParameter<List<HerowContent>>, ConnectorParameter<List<HerowContent>>> ,
                                            ProximityHealthCheckManagerRegister {

    private static final String TAG = "HerowContentProvider";
    /**
     * Set only by setProximityHealthCheckManager and may stay null, so every use below is
     * null-checked.
     */
    private ProximityHealthCheckManager proximityHealthCheckManager;
    /**
     * Holds the receiver of the latest fetch that had network; the asynchronous callbacks report
     * to whatever receiver is stored when they run.
     */
    private Receiver<HerowContent> receiver;

    @Override
    public void fetch(FetchData data, Receiver<HerowContent> receiver) {
        // Without network no request is made, the stored receiver is left unchanged and the error
        // goes straight to the receiver passed in, with code -1.
        if(CheckConnectivity.getInstance().isNetworkAvailable()) {
            this.receiver = receiver;
            // This object is the task's listener, so results come back through the onPostExecute
            // callbacks below.
            HerowAsyncTaskConnectorWithUser<List<HerowContent>> taskConnector = new HerowAsyncTaskConnectorWithUser<List<HerowContent>>(this);
            HerowConnectorParameter<List<HerowContent>> connectorParameter = new HerowConnectorParameter<List<HerowContent>>(new ResponseHandlerContent(), new UrlMobileSdk().findContents());
            // Connect and read timeouts are 6000 ms each.
            connectorParameter.setConnectTimeOut(6000);
            connectorParameter.setReadTimeOut(6000);
            connectorParameter.setNeedCompany(false);
            // The callbacks cast getUploadHandler() back to UploadPlaceHandler to recover the
            // fetch id and places, so this handler type is required.
            connectorParameter.setUploadHandler(new UploadPlaceHandler(data));
            if(taskConnector.getStatus() != AsyncTask.Status.RUNNING) {
                // Runs on BackgroundTaskExecutor's executor instead of the AsyncTask default.
                taskConnector.executeOnExecutor(BackgroundTaskExecutor.BACKGROUND_TASK_EXECUTOR, connectorParameter);
            }
        } else {
            receiver.receiveError(data.getId(), data.getPlaces(), new ErrorProviderInfo(ProviderStatus.NETWORK_ERROR, -1, "the device is not connected to a network"));
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter<List<HerowContent>> connectorParameter, boolean isSync) {
        // Nothing is reported until a fetch with network has stored a receiver.
        if(receiver != null) {
            UploadPlaceHandler uploadHandler = (UploadPlaceHandler) connectorParameter.getUploadHandler();
            List<Place> places = uploadHandler.getPlaces();
            List<HerowContent> result = connectorParameter.getResult();
            Log.d(TAG, "result: " + result.size());
            List<HerowContent> finalResult = new ArrayList<>();
            // Starts as a copy of every requested place and loses each place that gets a matching
            // item, so what remains are the places with no content.
            List<Place> placeNoCache = new ArrayList<>(places);
            // Example: places A, B, C and results x (has information, place id B), y (no
            // information) and z (place id D) give finalResult [x] and placeNoCache [A, C].
            for(HerowContent herowContent: result) {
                if(herowContent.hasInformation()) {
                    // The first place with an equal id ends the inner loop, so an item is added at
                    // most once; two items with the same place id are both kept.
                    for(Place place: places) {
                        // generatePlaceId runs before each comparison, so getPlaceId is only read
                        // after it.
                        herowContent.generatePlaceId();

                        android.util.Log.d(TAG, "onPostExecuteSucceed: herowContent=" + herowContent);
                        android.util.Log.d(TAG, "onPostExecuteSucceed: place=" + place);
                        android.util.Log.d(TAG, "onPostExecuteSucceed: herowContent.getPlaceId()=" + herowContent.getPlaceId() + "|");
                        android.util.Log.d(TAG, "onPostExecuteSucceed: place.getId()=" + place.getId() + "|");
                        if (herowContent.getPlaceId().equals(place.getId())) {
                            placeNoCache.remove(place);
                            finalResult.add(herowContent);
                            break;
                        }
                    }
                }
            }
            Log.d(TAG, "finalResult: " + finalResult.size());
            // The fetch id comes from the upload handler of this request, so it matches the places
            // it was built from.
            receiver.receiveUpdate(uploadHandler.getFetchId(), finalResult, placeNoCache);
            if(proximityHealthCheckManager != null){
                proximityHealthCheckManager.onProximityServiceUp(14);
            }
        }
    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter<List<HerowContent>> connectorParameter, int httpCode) {
        // Unlike the success path, the fetch id and places are read before the receiver null
        // check.
        UploadPlaceHandler uploadHandler = (UploadPlaceHandler) connectorParameter.getUploadHandler();
        List<Place> places = uploadHandler.getPlaces();
        if(receiver != null) {
            // The status comes from getTaskStatus, not the httpCode argument; values below 500
            // (such as -1 or 429) map to NETWORK_ERROR, and 500 or more to BACKEND_ERROR, e.g.
            // 503.
            receiver.receiveError(uploadHandler.getFetchId(), places, new ErrorProviderInfo(connectorParameter.getTaskStatus() < 500 ? ProviderStatus.NETWORK_ERROR : ProviderStatus.BACKEND_ERROR, connectorParameter.getTaskStatus(), connectorParameter.getMsgError()));
        }
        // Only a 429 status marks the service down; other failures leave the health state
        // unchanged.
        if(proximityHealthCheckManager != null && connectorParameter.getTaskStatus() == 429){
            proximityHealthCheckManager.onProximityServiceDown(14, "You have reached the maximum of device for your organization");
        }
    }

    @Override
    @SafeVarargs
    public final void onProgressUpdate(ConnectorParameter<List<HerowContent>>... connectorParameters) {

    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;
        // Registration happens right after storing, so a null manager throws a
        // NullPointerException here.
        this.proximityHealthCheckManager.registerService(1);
    }
}
