/*
 * Target of the notification's grant button: records a grant, which re-checks Bluetooth, and
 * clears the notification.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GrantBackgroundPermissionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothManager.getInstance().givePermission(context, true);
    }

}
