/*
 * Holds the Bluetooth activation status for the foreground and for the background. A null argument
 * falls back to the status named in a string resource and parsed with valueOf, so that string must
 * exactly match a constant name or an IllegalArgumentException is thrown.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.common.R;

public class BluetoothParameters {

    private BLUETOOTH_ACTIVATION_STATUS foreground;
    private BLUETOOTH_ACTIVATION_STATUS background;

    public BluetoothParameters(Context context) {
        this(context, null, null);
    }

    /**
     * Example: (context, ENABLE, null) keeps ENABLE for the foreground and reads the background
     * status from background_status.
     */
    public BluetoothParameters(Context context, BLUETOOTH_ACTIVATION_STATUS foreground,
                               BLUETOOTH_ACTIVATION_STATUS background) {
        final Resources resources = context.getResources();

        if (foreground == null) {
            this.foreground = BLUETOOTH_ACTIVATION_STATUS.valueOf(resources.getString(R.string.foreground_status));
        } else {
            this.foreground = foreground;
        }

        if (background == null) {
            this.background = BLUETOOTH_ACTIVATION_STATUS.valueOf(resources.getString(R.string.background_status));
        } else {
            this.background = background;
        }
    }

    public BLUETOOTH_ACTIVATION_STATUS getForeground() {
        return foreground;
    }

    public BLUETOOTH_ACTIVATION_STATUS getBackground() {
        return background;
    }

}
