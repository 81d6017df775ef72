package com.zenratec.herow.asyncTask.DoBeforeConnection;

import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionBeforeConnection;

/**
 * Stops the request when no network is available.
 */
public class DoCheckConnectivityBeforeConnection<Result> implements DoActionBeforeConnection<Result> {

    /** Status of a request that was not sent for want of a network. */
    public static final int NO_NETWORK = 0;

    @Override
    public int actionBeforeConnection(ConnectorParameter<Result> connectorParameter) {
        // NO_NETWORK is 0, never an HTTP status, so callers can tell an unsent request from a
        // server answer.
        return CheckConnectivity.getInstance().isNetworkAvailable() ? 200 : NO_NETWORK;
    }
}
