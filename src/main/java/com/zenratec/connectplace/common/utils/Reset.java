package com.zenratec.connectplace.common.utils;

/**
 * Interface for objects that can be reset.
 */
public interface Reset {

    /**
     * Returns the object to its initial state so it can be reused.
     */
    void reset();
}
