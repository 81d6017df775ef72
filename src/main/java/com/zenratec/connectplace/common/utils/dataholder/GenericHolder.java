package com.zenratec.connectplace.common.utils.dataholder;

/**
 * Batch control shared by holders: changes are staged until apply().
 */
public interface GenericHolder {

    /**
     * Saves containers data
     */
    void apply();

    /**
     * Removes all data
     */
    void clear();
}
