/*
 * Starts a detection; the boolean reports whether the start succeeded.
 */
package com.zenratec.connectplace.common.utils.start;

public interface DetectionConnector {
    boolean start();
}
