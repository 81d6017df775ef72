package com.zenratec.connectplace.common.utils;

import androidx.annotation.NonNull;

/**
 * <b>ParameterUpdater is an interface used to define a common method updateParameters used in multiple Managers</b>
 *
 */
public interface ParameterUpdater<Parameters> {
    /**
     * Called with the replacement parameter set; implementations take it as the new current value.
     */
    void updateParameters(@NonNull Parameters newParameters);
}
