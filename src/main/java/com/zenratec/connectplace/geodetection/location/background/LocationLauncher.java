/*
 * Shared start, stop and parameter-update contract for the foreground and background location
 * launchers.
 */
package com.zenratec.connectplace.geodetection.location.background;

import com.zenratec.connectplace.common.utils.ParameterUpdater;

public interface LocationLauncher<Parameter> extends ParameterUpdater<Parameter> {
    void startUpdate();

    void stopUpdate();

}
