/*
 * Runs a batch of ConnectorParameter objects through a DoActionImpl, by default
 * DoActionConnection, and then reports each one to the listener. A parameter whose result is null
 * counts as failed and is reported with its task status. The others are reported as succeeded,
 * together with a flag telling whether the whole batch succeeded.
 */
package com.zenratec.util.connection.async;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.util.asyncTask.AsyncTaskCancelableWithListeners;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.asyncTask.DoActionImpl;
import com.zenratec.util.connection.ConnectorParameter;

public class AsyncTaskConnector<Result>
    extends AsyncTaskCancelableWithListeners<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> {

  private final static String TAG = "AsyncTaskConnector";


  public AsyncTaskConnector() {
    this(null);
  }

  public AsyncTaskConnector(AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener) {
    super(new DoActionConnection<Result>(), listener);
  }

  public AsyncTaskConnector(DoActionImpl<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> doAction, AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener) {
    super(doAction, listener);
  }

  @Override
  public void dispatchPostExcute(ConnectorParameter<Result>[] parameters) {
    Logger.d(TAG, "After request");
    // The first pass only computes the batch flag; for example, three parameters with one null
    // result give allSucceed=false, and the two successes still receive onPostExecuteSucceed with
    // false.
    boolean allSucceed = true;
    for (ConnectorParameter result : parameters) {
      if (result.getResult() == null) {
        allSucceed = false;
        break;
      }
    }
    Logger.d(TAG, "After request: allSucceed=" + allSucceed);

    // Callbacks follow the order of the parameters array.
    for (ConnectorParameter parameter : parameters) {
      if (parameter.getResult() == null) {
        Logger.d(TAG, parameter + " failed: " + parameter.getTaskStatus());
        mListener.onPostExecuteFailed(parameter, parameter.getTaskStatus());
      } else {
        Logger.d(TAG, parameter + " succeed");

        mListener.onPostExecuteSucceed(parameter, allSucceed);
      }
    }
  }
}
