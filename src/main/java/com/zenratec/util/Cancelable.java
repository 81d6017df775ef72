package com.zenratec.util;

/**
 * Return if the task of the thread is cancel to avoid infinite loop.
 *
 */
public interface Cancelable {

    /**
     * Return if the task is currently cancel.
     *
     * @return true if the thread need to be cancel, false if not.
     */
    boolean isCancelled();
}
