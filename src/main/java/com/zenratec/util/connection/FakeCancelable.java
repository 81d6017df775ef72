/*
 * A Cancelable that always reports not cancelled, so checks never stop work.
 */
package com.zenratec.util.connection;

import com.zenratec.util.Cancelable;

public class FakeCancelable implements Cancelable {

  @Override
  public boolean isCancelled() {
    return false;
  }

}
