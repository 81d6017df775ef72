/*
 * Checks that the packaged manifest and resources match what the code uses. A broadcast of
 * NotificationClickedReceiver's action within this app must resolve to that receiver. The two
 * status strings must name BLUETOOTH_ACTIVATION_STATUS constants, and the Bluetooth description
 * must format with the app name.
 */
package com.zenratec.connectplace.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenratec.connectplace.actions.notification.receiver.NotificationClickedReceiver;
import com.zenratec.connectplace.common.utils.bluetooth.BLUETOOTH_ACTIVATION_STATUS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void theNotificationClickReachesItsReceiverAndTheResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so only a receiver declared here can satisfy
        // the query.
        Intent click = new Intent(NotificationClickedReceiver.NOTIFICATION_CLICKED).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(click, 0);

        assertFalse(receivers.isEmpty());
        assertEquals(NotificationClickedReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // valueOf throws unless a string is exactly a constant's name, which fails the test.
        BLUETOOTH_ACTIVATION_STATUS.valueOf(context.getString(R.string.foreground_status));
        BLUETOOTH_ACTIVATION_STATUS.valueOf(context.getString(R.string.background_status));
        // The formatted text must begin with the passed name followed by " uses"; only the first
        // 13 characters are compared.
        assertEquals("This app uses", context.getString(R.string.notification_ble_bg_desc, "This app").substring(0, 13));
    }
}
