/*
 * Asks the server to delete the user's data and ignores the outcome, since every listener callback
 * below is empty. delete builds and starts the request only when a network is available; otherwise
 * it just logs.
 */
package com.zenratec.herow.asyncTask;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.handler.ResponseHandlerJsonObject;
import com.zenratec.herow.url.UrlUserInfo;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.google.gson.JsonObject;

public class HerowDeleteUserData implements AsyncTaskListener<ConnectorParameter<JsonObject>, ConnectorParameter<JsonObject>> {

    private static final String TAG = "HerowDeleteUserData";

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(ConnectorParameter... values) {

    }

    @Override
    public void onPostExecute() {

    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter result, boolean mayRetry) {

    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter result, int error) {

    }

    public void delete(){
        Logger.d(TAG, "delete user data");
        final UrlUserInfo urlUserInfo = new UrlUserInfo();

        if (CheckConnectivity.getInstance().isNetworkAvailable()) {
            // A freshly built AsyncTask is PENDING, so the RUNNING check below lets execute run.
            // This instance is passed in as the task's listener.
            final HerowAsyncTaskConnectorWithUser<JsonObject> connector = new HerowAsyncTaskConnectorWithUser<>(this);

            // needToken keeps its default of true, so HerowDoActionConnectionWithUser skips its
            // doInBackground decoding for this request.
            ConnectorParameter<JsonObject> connectorParameter = new HerowConnectorParameter<>(new ResponseHandlerJsonObject(), urlUserInfo.deleteUserData());

            connectorParameter.setConnectTimeOut(2000);
            connectorParameter.setConnectTimeOut(2000);

            if (connector.getStatus() != AsyncTask.Status.RUNNING) {
                connector.execute(connectorParameter);
            }
        } else {
            Logger.d(TAG, "the device is not connected to a network");
        }
    }
}
