/*
 * Shows the background Bluetooth permission question as an activity opened from the notification
 * body. It passes the user's answer to the BluetoothManager singleton and then closes.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenratec.connectplace.common.R;

public class ActivityDialogBle extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle bundle) {
        // Must run before the content is set, and setContentView does that just below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        setContentView(R.layout.dialog_ble);

        ((TextView) findViewById(android.R.id.message)).setText(getString(R.string.notification_ble_bg_desc, getString(R.string.app_name)));

        findViewById(R.id.button_refuse).setOnClickListener(this);
        findViewById(R.id.button_grant).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the grant button counts as a refusal. givePermission also removes
        // the notification.
        if (view.getId() == R.id.button_grant) {
            BluetoothManager.getInstance().givePermission(getApplicationContext(), true);
        } else {
            BluetoothManager.getInstance().givePermission(getApplicationContext(), false);
        }
        finish();
    }
}
