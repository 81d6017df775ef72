package com.zenratec.herow.asyncTask;

import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.AsyncTaskConnector;

/**
 * Use this class to do connection
 *
 * @param <Result> Class's response
 */
public class HerowAsyncTaskConnectorWithUser<Result> extends AsyncTaskConnector<Result> {

    private static final String TAG = "HerowAsyncTaskConnectorWithUser";

    /**
     * Constructor
     */
    public HerowAsyncTaskConnectorWithUser() {
        // No listener; results of the connection are not reported to a caller.
        this(null);
    }

    /**
     * Constructor
     *
     * @param listener {@link AsyncTaskListener}
     */
    public HerowAsyncTaskConnectorWithUser(AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener) {
        // Every connection of this task runs through HerowDoActionConnectionWithUser, which adds
        // the checks and headers needed before connecting.
        super(new HerowDoActionConnectionWithUser(), listener);
    }
}
