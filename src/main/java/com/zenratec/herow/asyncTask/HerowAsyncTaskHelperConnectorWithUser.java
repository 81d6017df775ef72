package com.zenratec.herow.asyncTask;

import com.zenratec.util.connection.Network;
import com.zenratec.util.connection.async.AsyncTaskHelperConnector;

/**
 * Is used to decide if we execute or not the connection {@link HerowAsyncTaskConnectorWithUser}
 *
 * @param <ConnectorResult> return of your class
 */
public class HerowAsyncTaskHelperConnectorWithUser<ConnectorResult> extends AsyncTaskHelperConnector<ConnectorResult> {


    /**
     * Constructor
     */
    @SuppressWarnings("unchecked")
    public HerowAsyncTaskHelperConnectorWithUser() {
        // Default allows any network type before running HerowAsyncTaskConnectorWithUser.
        this(Network.ALL);
    }

    /**
     * Constructor
     *
     * @param network {@link Network}
     */
    public HerowAsyncTaskHelperConnectorWithUser(Network network) {
        super(HerowAsyncTaskConnectorWithUser.class, network);
    }


}
