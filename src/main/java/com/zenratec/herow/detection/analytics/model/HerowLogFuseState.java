/*
 * An app_mobile analytics log carrying a fuse state: a foreground value as an int, an energy saver
 * delay and a provider timeout.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.herow.analytics.model.HerowLog;

public class HerowLogFuseState extends HerowLog {

    public HerowLogFuseState(final int foreground, final long energySaverDelay, final long providerTimeout) {
        super(TYPE.app_mobile);

        setLogData(new HerowLogDataFuseState(foreground, energySaverDelay, providerTimeout));
    }
}
