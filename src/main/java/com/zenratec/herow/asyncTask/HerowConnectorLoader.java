package com.zenratec.herow.asyncTask;

import android.content.Context;

import com.zenratec.util.asyncTask.SimpleLoaderDoAction;
import com.zenratec.util.connection.ConnectorParameter;

/**
 * Loader which executes the given connector parameters and returns the result into the desired class.
 *
 * @param <Result> : Class to return
 */
public class HerowConnectorLoader<Result> extends SimpleLoaderDoAction<ConnectorParameter<Result>> {

    private static final String TAG = "AdtagLoader";

    @SuppressWarnings("unchecked")
    public HerowConnectorLoader(Context context, ConnectorParameter<Result>... parameters) {

        // Runs the parameters through the same pre-connection steps as the async task connector.
        super(context, new HerowDoActionConnectionWithUser<Result>(), parameters);
    }
}
