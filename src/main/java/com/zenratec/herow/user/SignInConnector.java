/*
 * Runs one sign-in request and reports its outcome to a HerowSignInReceiver. login stores the
 * receiver, builds the login URL and a response handler, and starts an async task with this object
 * as its listener. The task then calls onPostExecuteSucceed or onPostExecuteFailed. Each of these
 * hands the result to the receiver once and then clears it. Without a network, the receiver is
 * failed straight away.
 */
package com.zenratec.herow.user;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.asyncTask.HerowAsyncTaskConnectorWithUser;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.asyncTask.DoBeforeConnection.DoCheckConnectivityBeforeConnection;
import com.zenratec.herow.handler.ResponseHandlerLoggedUser;
import com.zenratec.herow.model.HerowLoggedUser;
import com.zenratec.herow.url.UrlUser;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;

public class SignInConnector implements AsyncTaskListener<ConnectorParameter<HerowLoggedUser>, ConnectorParameter<HerowLoggedUser>> {

	public static final String TAG = "SignInConnector";
	/**
	 * 20 * 1000 = 20000, used for both the connect and read timeouts of the login request.
	 */
	private static final int NORMAL_TIMEOUT = 20 * 1000;

	/**
	 * Set by login and cleared after the first report, so a receiver gets at most one callback per
	 * login call.
	 */
	private HerowSignInReceiver receiver;

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute() {

	}

	@Override
	public void onProgressUpdate(ConnectorParameter<HerowLoggedUser>[] connectorParameter) {

	}

	@Override
	public void onPostExecuteSucceed(ConnectorParameter<HerowLoggedUser> connectorParameter, boolean keepAlive) {
		Log.d(TAG, "onPostExecuteSucceed");

		HerowLoggedUser response = connectorParameter.getResult();
		Log.d(TAG, response);

        if (receiver != null) {
		    // Success passes the parsed user and the task's status code.
		    receiver.signInResponseReceived(true, response, connectorParameter.getTaskStatus());
            receiver = null;
        }
	}

	@Override
	public void onPostExecuteFailed(ConnectorParameter<HerowLoggedUser> connectorParameter, int failure) {
		Log.d(TAG, "onPostExecuteFailed");
		Log.d(TAG, Integer.toString(failure));

        // Prints request details; the URL is printed without its query parameters, which carry
        // the client id and secret.
        System.out.println("getConnectTimeOut: " + connectorParameter.getConnectTimeOut());
        System.out.println("getRequestMethod: " + connectorParameter.getRequestMethod());
        System.out.println("getUrl: " + String.valueOf(connectorParameter.getUrl()).split("\\?")[0]);
        System.out.println("getMsgError: " + connectorParameter.getMsgError());
        System.out.println("getHeadersFromServer: " + connectorParameter.getHeadersFromServer());
        System.out.println("getResult: " + connectorParameter.getResult());
        System.out.println("getTaskId: " + connectorParameter.getTaskId());
        System.out.println("getTaskStatus: " + connectorParameter.getTaskStatus());
        System.out.println("toString: " + connectorParameter.toString());
        // The failure code goes in the taskStatus argument, with a null user.
        if (receiver != null) {
			receiver.signInResponseReceived(false, null, failure);
            receiver = null;
        }
	}

	public void login(HerowSignInReceiver receiver) {
		this.receiver = receiver;
		UrlUser urlUser = new UrlUser();
		ResponseHandlerLoggedUser responseHandler = new ResponseHandlerLoggedUser();
		// The network is checked before any task is created, so no request is made offline.
		if (CheckConnectivity.getInstance().isNetworkAvailable()) {
			Logger.d(TAG, "Prepare login request");
			// A new task is created on each call, with this connector as its listener.
			HerowAsyncTaskConnectorWithUser<HerowLoggedUser> asyncTaskConnectorWithUser = new HerowAsyncTaskConnectorWithUser<>(this);
			HerowConnectorParameter<HerowLoggedUser> parameter  = new HerowConnectorParameter<>(responseHandler, urlUser.loginUrl());
			parameter.setConnectTimeOut(NORMAL_TIMEOUT);
			parameter.setReadTimeOut(NORMAL_TIMEOUT);
			
			if (asyncTaskConnectorWithUser.getStatus() != AsyncTask.Status.RUNNING) {
				Logger.d(TAG, "Launch login request");
				asyncTaskConnectorWithUser.execute(parameter);
			} else {
				Logger.d(TAG, "login request already running");
			}
		} else {
			// With no network, the receiver is told at once that the login failed.
			Logger.d(TAG, "No network!");
			// The field is cleared first; the callback below uses the method parameter, so it
			// still reaches the caller.
			this.receiver = null;
			receiver.signInResponseReceived(false, null, DoCheckConnectivityBeforeConnection.NO_NETWORK);
		}
	}

}
