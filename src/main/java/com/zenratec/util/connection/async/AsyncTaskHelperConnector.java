/*
 * AsyncTaskHelper for ConnectorParameter batches that also records which network type the tasks
 * target, defaulting to Network.ALL with AsyncTaskConnector as the task class.
 */
package com.zenratec.util.connection.async;

import com.zenratec.util.asyncTask.AsyncTaskHelper;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Network;

/**
 * AsyncTaskHelper which have a list of ConnectorParameter with the same type.
 * @param <ConnectorResult>
 */
public class AsyncTaskHelperConnector<ConnectorResult>
    extends AsyncTaskHelper<ConnectorParameter<ConnectorResult>, ConnectorParameter<ConnectorResult>, ConnectorParameter<ConnectorResult>> {

  /**
   * Fixed at construction; this class only stores it and exposes it through getNetworkType.
   */
  private final Network networkType;

  public AsyncTaskHelperConnector() {
    this(Network.ALL);
  }

  public AsyncTaskHelperConnector(Network networkType) {
    this(AsyncTaskConnector.class, networkType);
  }

  public AsyncTaskHelperConnector(Class<?> asyncTaskClass, Network networkType) {
    super(asyncTaskClass);
    this.networkType = networkType;
  }

  public Network getNetworkType() {
    return networkType;
  }
}
