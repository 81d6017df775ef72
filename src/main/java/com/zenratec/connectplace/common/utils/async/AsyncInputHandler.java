/*
 * Reads a result from a stream; any exception reaches the caller.
 */
package com.zenratec.connectplace.common.utils.async;

import java.io.InputStream;

public interface AsyncInputHandler<Result> {

    Result handle(InputStream in) throws Exception;
}
