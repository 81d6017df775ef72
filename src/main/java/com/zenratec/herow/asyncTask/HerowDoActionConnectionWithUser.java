/*
 * Sets up a connection task for calls made on behalf of the user. Each instance registers four
 * before-connection steps, taking their collaborators from HerowInitializer and HerowUserConnect.
 * doInBackground first decodes admin URLs flagged as not needing a token, reusing the token step
 * instance, and then hands every parameter to DoActionConnection.
 */
package com.zenratec.herow.asyncTask;

import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.asyncTask.DoBeforeConnection.AddQuotasHeaderIfNecessary;
import com.zenratec.herow.asyncTask.DoBeforeConnection.DoAddTokenBeforeConnection;
import com.zenratec.herow.asyncTask.DoBeforeConnection.DoCheckConnectivityBeforeConnection;
import com.zenratec.herow.asyncTask.DoBeforeConnection.DoUserInfoUpdateBeforeConnection;
import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.url.UrlAdmin;
import com.zenratec.util.asyncTask.DoActionProgress;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionConnection;

public class HerowDoActionConnectionWithUser<Result> extends DoActionConnection<Result> {

    private static final String TAG = "HerowDoActionConnectionWithUser";

    /**
     * Kept as a field because doInBackground reuses it to decode admin URLs.
     */
    private DoAddTokenBeforeConnection checkTokenValidity;
    private UserInfo userInfo;

    public HerowDoActionConnectionWithUser() {
        super();
        init();
    }

    public HerowDoActionConnectionWithUser(DoActionProgress<ConnectorParameter<Result>> doActionProgress) {
        super(doActionProgress);
        init();
    }

    /**
     * Shared by both constructors, so every instance registers the same four steps with the same
     * user info.
     */
    private void init() {
        HerowInitializer herowInitializer = HerowInitializer.getInstance();
        userInfo = herowInitializer.getUserInfo();

        DoCheckConnectivityBeforeConnection<Result> doCheckConnectivityBeforeConnection = new DoCheckConnectivityBeforeConnection<Result>();
        checkTokenValidity  = new DoAddTokenBeforeConnection<Result>(HerowUserConnect.getInstance());
        AddQuotasHeaderIfNecessary<Result> addQuotasHeader = new AddQuotasHeaderIfNecessary<Result>();
        DoUserInfoUpdateBeforeConnection<Result> doUserInfoUpdateBeforeConnection = new DoUserInfoUpdateBeforeConnection<Result>(herowInitializer.getApplicationContext(), herowInitializer.getOptinManager(),
                userInfo, herowInitializer.getServerTimeProvider());

        // Registered in this order: connectivity check first, then token, quota header and
        // user-info update.
        addDoActionBeforeConnection(doCheckConnectivityBeforeConnection);
        addDoActionBeforeConnection(checkTokenValidity);
        addDoActionBeforeConnection(addQuotasHeader);
        addDoActionBeforeConnection(doUserInfoUpdateBeforeConnection);
    }

    /**
     * Decodes the admin urls which don't need a token before running the connections.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ConnectorParameter<Result>[] doInBackground(ConnectorParameter<Result>... parameters) {

        for (ConnectorParameter<Result> parameter : parameters) {
            // Every parameter is assumed to be a HerowConnectorParameter; any other
            // ConnectorParameter throws ClassCastException here.
            HerowConnectorParameter<Result> herowConnectorParameter = (HerowConnectorParameter<Result>) parameter;

            // Only admin URLs flagged as not needing a token are decoded here. Other parameters go
            // to the parent unchanged.
            if (parameter.getUrl() instanceof UrlAdmin && !herowConnectorParameter.isNeedToken()) {

                UrlAdmin urlAdmin = (UrlAdmin) parameter.getUrl();
                checkTokenValidity.decode(urlAdmin);
            }
        }

        return super.doInBackground(parameters);
    }
}
