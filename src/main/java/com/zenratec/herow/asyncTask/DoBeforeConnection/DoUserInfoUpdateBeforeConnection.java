package com.zenratec.herow.asyncTask.DoBeforeConnection;

import android.content.Context;

import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.herow.optin.HerowUserInfoSender;
import com.zenratec.herow.optin.OptinManager;
import com.zenratec.herow.timefix.ServerTimeProvider;
import com.zenratec.herow.url.UrlUserInfo;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionBeforeConnection;

import java.net.HttpURLConnection;

/**
 * Sends the pending user info before any other authenticated request. The user-info request
 * itself and the token request are let through as they are. A failed upload is tried again
 * before the next request and does not stop this one.
 */
public class DoUserInfoUpdateBeforeConnection<Result> implements DoActionBeforeConnection<Result> {

    private static final Object SEND_LOCK = new Object();

    private final HerowUserInfoSender herowUserInfoSender;

    public DoUserInfoUpdateBeforeConnection(Context context, OptinManager optinManager, UserInfo userInfo, ServerTimeProvider serverTimeProvider) {
        herowUserInfoSender = new HerowUserInfoSender(context, optinManager, userInfo, serverTimeProvider);
    }

    @Override
    public int actionBeforeConnection(ConnectorParameter<Result> connectorParameter) {
        // Parameters of other types count as needing a token and so trigger the upload check.
        boolean needToken = !(connectorParameter instanceof HerowConnectorParameter)
                || ((HerowConnectorParameter<Result>) connectorParameter).isNeedToken();
        // User-info requests pass straight through and never wait on SEND_LOCK.
        if (needToken && !(connectorParameter.getUrl() instanceof UrlUserInfo)) {
            // The check and the send share one lock, so concurrent requests start one upload; the
            // others wait until it ends.
            synchronized (SEND_LOCK) {
                if (herowUserInfoSender.useProfileNeedUpdate()) {
                    herowUserInfoSender.sendUserInfo();
                }
            }
        }
        // The outcome of the upload never changes this request's status.
        return HttpURLConnection.HTTP_OK;
    }
}
