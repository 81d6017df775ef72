/*
 * Groups the Android-specific configuration, the background scanning strategy and the Bluetooth
 * setup; neither is null-checked here, and BeaconSdkUpdater dereferences both.
 */
package com.zenratec.herow.detection.model.setup;

public class AndroidSetup {
    private AndroidBackgroundScanningStrategySetup backgroundScanningStrategy;
    private AndroidBluetoothSetup bluetooth;

    public AndroidSetup(AndroidBackgroundScanningStrategySetup backgroundScanningStrategy, AndroidBluetoothSetup bluetooth){
        this.backgroundScanningStrategy = backgroundScanningStrategy;
        this.bluetooth = bluetooth;
    }

    public AndroidBackgroundScanningStrategySetup getBackgroundScanningStrategy(){
        return backgroundScanningStrategy;
    }

    public AndroidBluetoothSetup getBluetooth(){
        return bluetooth;
    }

}
