/*
 * Writes to a stream and returns a result; exceptions reach the caller.
 */
package com.zenratec.connectplace.common.utils.async;

import java.io.OutputStream;

public interface AsyncOutputHandler<Result> {

    Result handle(OutputStream out) throws Exception;
}
