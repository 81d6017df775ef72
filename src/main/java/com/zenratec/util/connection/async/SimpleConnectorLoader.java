package com.zenratec.util.connection.async;

import android.content.Context;

import com.zenratec.util.asyncTask.SimpleLoaderDoAction;
import com.zenratec.util.connection.ConnectorParameter;

/**
 * SimpleConnectorLoader execute DoActionConnection with parameters into the Loader Android API.
 * @param <Result>
 */
public class SimpleConnectorLoader<Result> extends SimpleLoaderDoAction<ConnectorParameter<Result>> {

  /**
   * The parameters run through a new DoActionConnection with no before-connection hooks.
   */
  public SimpleConnectorLoader(Context context, ConnectorParameter<Result>... parameters) {
    super(context, new DoActionConnection<Result>(), parameters);
  }
}
