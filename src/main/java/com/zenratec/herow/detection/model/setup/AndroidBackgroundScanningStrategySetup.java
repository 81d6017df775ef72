/*
 * Holds the configured background scanning strategy, made of a MODE and the scanning period
 * parameters; BeaconSdkUpdater reads only the parameters, which it passes into its
 * ScanningParameter.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningPeriodParameter;

public class AndroidBackgroundScanningStrategySetup {
    private MODE mode;
    private ScanningPeriodParameter parameters;

    public AndroidBackgroundScanningStrategySetup(MODE mode,ScanningPeriodParameter scanningPeriodParameter){
        this.mode = mode;
        parameters = scanningPeriodParameter;
    }
    
    public enum MODE {
        DEFAULT,
        OPTIMIZER
    }

    public MODE getMode() {
        return mode;
    }

    public ScanningPeriodParameter getParameters() {
        return parameters;
    }
}
