/*
 * Simulates a device with Bluetooth LE support and Bluetooth switched off, then starts and
 * synchronises the SDK. It follows the notification that results into ActivityDialogBle. Pressing
 * the grant button must switch the adapter on, close the dialog and remove the notification.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zenratec.connectplace.common.R;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivationTest extends StandInTest {

    /**
     * Id of the Bluetooth notification; the lookups below find nothing if the SDK posts under
     * another id.
     */
    private static final int NOTIFICATION_ID = 429542854;

    @Test
    public void inTheBackgroundTheUserIsAskedOnceAndTheGrantSwitchesBluetoothOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // LE support is declared and the adapter disabled before the SDK starts, so its first
        // synchronisation meets Bluetooth off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        TestSdk.synchronize(herowInitializer);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = shadowOf(notificationManager).getNotification(NOTIFICATION_ID);
        // The notification carries two actions, the first titled with the grant string, and uses
        // the background title.
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.notification_ble_btn_grant), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.notification_ble_bg_title), shadowOf(notification).getContentTitle().toString());

        // Opens the dialog with the notification's saved content intent, as a tap would; its
        // message must include the app name.
        Intent dialogIntent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityDialogBle dialog = Robolectric.buildActivity(ActivityDialogBle.class, dialogIntent).setup().get();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(app.getString(R.string.app_name)));
        dialog.findViewById(R.id.button_grant).performClick();

        assertTrue(adapter.isEnabled());
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(notificationManager).getNotification(NOTIFICATION_ID));
    }
}
