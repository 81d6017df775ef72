/*
 * Prepares Herow requests before they are sent: when a request needs a token and none is stored, a
 * token request is run on the calling thread, then the user's headers are added to the request's
 * url. Parameters of any other type pass untouched with 200. The token fetch is serialised on a
 * lock shared by all instances, so parallel requests wait for one fetch and then find the token
 * set.
 */
package com.zenratec.herow.asyncTask.DoBeforeConnection;

import android.text.TextUtils;

import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.asyncTask.HerowDoActionConnectionWithUser;
import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.url.UrlAdmin;
import com.zenratec.util.Log;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionBeforeConnection;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Adds the OAuth token, and the company when asked, to a request. A missing or expired token is
 * fetched first with the password grant.
 */
public class DoAddTokenBeforeConnection<Result> implements DoActionBeforeConnection<Result> {

    private static final String TAG = "DoAddTokenBeforeConnection";
    private static final Object TOKEN_LOCK = new Object();

    private final HerowUserConnect userConnect;

    public DoAddTokenBeforeConnection(HerowUserConnect userConnect) {
        this.userConnect = userConnect;
    }

    /**
     * An admin url that needs no token carries its root and credentials already decoded by
     * UrlAdtag, so nothing is left to decode here.
     */
    public void decode(UrlAdmin urlAdmin) {
        Log.d(TAG, "admin url without token: ", urlAdmin);
    }

    @Override
    public int actionBeforeConnection(ConnectorParameter<Result> connectorParameter) {
        if (!(connectorParameter instanceof HerowConnectorParameter)) {
            return HttpURLConnection.HTTP_OK;
        }
        HerowConnectorParameter<Result> parameter = (HerowConnectorParameter<Result>) connectorParameter;
        if (parameter.isNeedToken()) {
            // The emptiness check sits inside the lock, so a thread that waited while another
            // fetched sees the new token and skips its own fetch.
            synchronized (TOKEN_LOCK) {
                if (TextUtils.isEmpty(userConnect.getToken())) {
                    int status = fetchToken();
                    if (status != HttpURLConnection.HTTP_OK) {
                        return status;
                    }
                }
            }
        }
        // addHeader gets both flags, so it is called even for requests that need no token; a false
        // answer from it becomes 401.
        return userConnect.addHeader(parameter.getUrl(), parameter.isNeedToken(), parameter.isNeedCompany())
                ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    @SuppressWarnings("unchecked")
    private int fetchToken() {
        // doInBackground runs the token request on this thread. Success needs both a 200 status
        // and a map that setUserFromMap accepts; a 200 with a rejected map becomes 401, and any
        // other status, e.g. 400, is returned as is.
        ConnectorParameter<Map<String, Object>> tokenParameter = userConnect.getConnectorParameter();
        new HerowDoActionConnectionWithUser<Map<String, Object>>().doInBackground(tokenParameter);
        if (tokenParameter.getTaskStatus() == HttpURLConnection.HTTP_OK && userConnect.setUserFromMap(tokenParameter.getResult())) {
            return HttpURLConnection.HTTP_OK;
        }
        Log.d(TAG, "no token: ", tokenParameter.getTaskStatus(), " ", tokenParameter.getMsgError());
        return tokenParameter.getTaskStatus() == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_UNAUTHORIZED : tokenParameter.getTaskStatus();
    }
}
