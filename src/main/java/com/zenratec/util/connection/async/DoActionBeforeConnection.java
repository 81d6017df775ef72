package com.zenratec.util.connection.async;

import com.zenratec.util.connection.ConnectorParameter;

public interface DoActionBeforeConnection<Result> {

  /**
   * @return 200 if ok, else return your own error code. In this case result of connection will be this status code.
   */
  int actionBeforeConnection(ConnectorParameter<Result> parameter);
}
