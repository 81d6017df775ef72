package com.zenratec.herow.asyncTask.DoBeforeConnection;

import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.herow.url.UrlAdtag;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.async.DoActionBeforeConnection;

import java.net.HttpURLConnection;

/**
 * The server counts the devices of an organisation on the requests that activate the quotas
 * header: they carry the device id, and the Herow id once known.
 */
public class AddQuotasHeaderIfNecessary<Result> implements DoActionBeforeConnection<Result> {

    @Override
    public int actionBeforeConnection(ConnectorParameter<Result> connectorParameter) {
        Url url = connectorParameter.getUrl();
        // Only UrlAdtag requests with the quotas header on are touched; all others pass unchanged.
        if (url instanceof UrlAdtag && ((UrlAdtag) url).isQuotasHeaderActivated()) {
            UserInfo userInfo = HerowInitializer.getInstance().getUserInfo();
            // Each header is added only when its value is known; no user info means no header at
            // all.
            if (userInfo != null) {
                if (userInfo.getDeviceId() != null) {
                    url.addHeader(UrlAdtag.Header.X_DEVICE_ID, userInfo.getDeviceId());
                }
                if (userInfo.getHerowId() != null) {
                    url.addHeader(UrlAdtag.Header.X_HEROW_ID, userInfo.getHerowId());
                }
            }
        }
        // Always OK, so a missing id never holds the request back.
        return HttpURLConnection.HTTP_OK;
    }
}
