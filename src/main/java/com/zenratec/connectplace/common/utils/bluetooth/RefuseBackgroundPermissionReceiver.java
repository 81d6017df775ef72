/*
 * Target of the notification's refuse button: records a refusal and clears the notification,
 * replacing the inherited grant.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.Context;
import android.content.Intent;

public class RefuseBackgroundPermissionReceiver extends GrantBackgroundPermissionReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothManager.getInstance().givePermission(context, false);
    }

}
