/*
 * Holds how Bluetooth should be handled in the foreground and in the background, and converts
 * those two choices into a BluetoothParameters for a given Android context.
 */
package com.zenratec.herow.detection.model.setup;

import android.content.Context;

import com.zenratec.connectplace.common.utils.bluetooth.BLUETOOTH_ACTIVATION_STATUS;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothParameters;

public class AndroidBluetoothSetup {
    private TYPE background;
    private TYPE foreground;

    /**
     * Foreground comes first here, the opposite of the field order, so callers must pass the
     * arguments in this order.
     */
    public AndroidBluetoothSetup(TYPE foreGround, TYPE background){
        this.background = background;
        foreground = foreGround;
    }

    public TYPE getBackground(){
        return background;
    }

    public TYPE getForeground(){
        return foreground;
    }

    BluetoothParameters convertToBluetoothParameters(Context context) {
        return new BluetoothParameters(context, convertToBluetoothActivationStatus(foreground), convertToBluetoothActivationStatus(background));
    }

    /**
     * Used for both states despite the parameter name. STAY_DISABLED maps to STAY_DISABLE,
     * ASK_PERMISSION maps to ASK_PERMISSION_ONCE, and ACTIVATE falls to ENABLE. For example,
     * foreground ASK_PERMISSION with background STAY_DISABLED gives ASK_PERMISSION_ONCE and
     * STAY_DISABLE. A null value throws NullPointerException at the switch.
     */
    private BLUETOOTH_ACTIVATION_STATUS convertToBluetoothActivationStatus(TYPE foreground) {
        switch (foreground) {
            case STAY_DISABLED:
                return BLUETOOTH_ACTIVATION_STATUS.STAY_DISABLE;
            case ASK_PERMISSION:
                return BLUETOOTH_ACTIVATION_STATUS.ASK_PERMISSION_ONCE;
            default:
                return BLUETOOTH_ACTIVATION_STATUS.ENABLE;

        }
    }

    public enum TYPE{
        STAY_DISABLED,
        ASK_PERMISSION,
        ACTIVATE;


    }
}
