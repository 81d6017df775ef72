package com.zenratec.connectplace.common.utils.dataholder;

import androidx.annotation.NonNull;

/**
 * Moves an object's state in and out of a DataHolder; callers of save must still call apply() on
 * the holder to persist it.
 */
public interface DataHolderUpdater {

    /**
     * Loads the data
     * @param dataHolder holder to read the data from
     */
    void load(@NonNull DataHolder dataHolder);

    /**
     * Save the data
     * @param dataHolder holder to write the data to
     */
    void save(@NonNull DataHolder dataHolder);
}
