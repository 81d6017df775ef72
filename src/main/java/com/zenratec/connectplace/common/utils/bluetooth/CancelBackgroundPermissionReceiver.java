/*
 * Receives the notification's delete intent, so dismissing it is recorded as a refusal; this
 * overrides the inherited grant answer.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.Context;
import android.content.Intent;

public class CancelBackgroundPermissionReceiver extends GrantBackgroundPermissionReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothManager.getInstance().givePermission(context, false);
    }

}
