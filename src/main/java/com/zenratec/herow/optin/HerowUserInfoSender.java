/*
 * Uploads the user info with a PUT request and keeps the opt-in upload status in OptinManager in
 * step with the outcome. sendUserInfo marks the status as in progress, runs the request, then
 * routes to a success or failure handler by HTTP status and returns that status. On success, the
 * response body may adjust the server time delta and store the server-issued herowId.
 */
package com.zenratec.herow.optin;

import android.content.Context;
import android.util.Log;

import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.asyncTask.HerowDoActionConnectionWithUser;
import com.zenratec.herow.asyncTask.sdk.UserInfoUploadHandler;
import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.herow.timefix.ServerTimeProvider;
import com.zenratec.herow.url.UrlUserInfo;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.HttpRequestMethod;
import com.zenratec.util.handler.ResponseHandlerString;

import java.net.HttpURLConnection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HerowUserInfoSender {

    private static final String TAG = "HerowUserInfoSender";

    private final UserInfo userInfo;
    private final OptinManager optinManager;
    private final Context applicationContext;
    private final ServerTimeProvider serverTimeProvider;

    public HerowUserInfoSender(Context applicationContext, OptinManager optinManager, UserInfo userInfo, ServerTimeProvider serverTimeProvider) {
        this.applicationContext = applicationContext;
        this.optinManager = optinManager;
        this.userInfo = userInfo;
        this.serverTimeProvider = serverTimeProvider;
    }

    public int sendUserInfo() {
        optinManager.setOptinWsStatus(OPTIN_WS_STATUS.IN_PROGRESS);
        UrlUserInfo urlOptin = new UrlUserInfo();
        String deviceId = userInfo.getDeviceId();
        // The X-DEVICE-ID header is added only when a device id is known; otherwise the request is
        // sent without it.
        if (deviceId != null) {
            urlOptin.addHeader("X-DEVICE-ID", deviceId);
        }
        HerowConnectorParameter<String> connectorParameter = new HerowConnectorParameter<>(new ResponseHandlerString(), urlOptin.postOptinsState());
        connectorParameter.setUploadHandler(new UserInfoUploadHandler(applicationContext, userInfo));
        connectorParameter.setRequestMethod(HttpRequestMethod.PUT);
        new HerowDoActionConnectionWithUser<String>().doInBackground(connectorParameter);

        // Only 200 counts as success; any other code, including other 2xx values, goes to the
        // failure path.
        if (connectorParameter.getTaskStatus() == HttpURLConnection.HTTP_OK) {
            onPostExecuteSucceed(connectorParameter);
        } else {
            onPostExecuteFailed(connectorParameter);
        }

        return connectorParameter.getTaskStatus();
    }

    private void onPostExecuteSucceed(ConnectorParameter<String> taskParameter) {
        Log.d(TAG, "The server received the userinfo");
        try {
            JSONObject json = new JSONObject(taskParameter.getResult());
            if (json.has("modifiedDate")) {
                // The value is taken as milliseconds since the epoch, as the Date(long)
                // constructor expects.
                long date = json.getLong("modifiedDate");
                serverTimeProvider.updateDelta(new Date(date));
            }

            if (json.has("herowId")) {
                String herowId = json.getString("herowId");
                userInfo.setHerowId(herowId);
                // Receiving a herowId clears the pending-send flag, which useProfileNeedUpdate
                // checks.
                userInfo.setNeedToBeSend(false);
            }
            // Reached only when the body parses; on a JSONException the status stays IN_PROGRESS.
            optinManager.setOptinWsStatus(OPTIN_WS_STATUS.DONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPostExecuteFailed(ConnectorParameter<String> taskParameter) {
        Log.d(TAG, "The userinfo hasn't been transmitted to the server: " + taskParameter.getMsgError());
        optinManager.setOptinWsStatus(OPTIN_WS_STATUS.WAITING_FOR_UPLOAD);
    }


    public boolean useProfileNeedUpdate() {
        // True only after all opt-ins have been given and the user info is still flagged for
        // sending.
        return !optinManager.optinsNeverAsked() && userInfo.isNeedToBeSend();
    }

}
