/*
 * Decides whether to switch Bluetooth on, based on whether the app is in the foreground or
 * background and on an activation status for each state, and reports status changes to one
 * listener. As an AppStateListener it re-evaluates on each foreground or background change, and
 * also when parameters change or the user answers the permission question. The single instance
 * comes from initInstance and must exist before getInstance is called, which the dialog activity
 * and the broadcast receivers do. The permission flags and the last status go through the
 * DataHolder and are restored in the constructor, so the one-time background question survives
 * restarts.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.zenratec.connectplace.common.R;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelParameters;

public class BluetoothManager implements AppStateListener {

    private static final String KEY_LAST_STATUS = "com.zenratec.ble.lastStatus";
    private static final String KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE = "ble_access_background_authorize";
    /**
     * The id is fixed, so posting again replaces the previous notification, and givePermission
     * cancels it with the same id.
     */
    private static final int NOTIFICATION_ID = 429542854;

    private static BluetoothManager INSTANCE = null;

    private static final String KEY_BLE_BG_ASK_PERMISSION_ONCE = "com.zenratec.ble.bleBgAskPermissionOnce";

    private static final String TAG = "BluetoothManager";

    private final DataHolder dataHolder;
    private BluetoothParameters bluetoothParameters;
    private BLE_STATUS lastBleStatus;
    private BluetoothAdapter bluetoothAdapter;
    private BleStatusListener bleStatusListener;

    private Context applicationContext;

    /**
     * Set by the app-state callbacks to choose whether the foreground or the background activation
     * status applies; false until the first callback.
     */
    private boolean isOnBackground;

    /**
     * True once the background permission notification has been posted. Later background checks
     * then read the stored answer instead of posting again.
     */
    private boolean bleBgAskPermissionOnce;
    /**
     * The answer from givePermission. It stays false until the user answers, which keeps Bluetooth
     * off in ASK_PERMISSION_ONCE background mode.
     */
    private boolean bleBgAccessAuthorize;

    /**
     * lastBleStatus stays null when nothing is stored, so the first updateBleStatus call always
     * counts as a change and notifies the listener.
     */
    private BluetoothManager(Context context, DataHolder dataHolder) {
        applicationContext = context.getApplicationContext();
        this.dataHolder = dataHolder;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothParameters = new BluetoothParameters(applicationContext);
        bleBgAskPermissionOnce = dataHolder.getBoolean(KEY_BLE_BG_ASK_PERMISSION_ONCE, false);
        bleBgAccessAuthorize = dataHolder.getBoolean(KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE, false);
        final String lastStatusName = this.dataHolder.getString(KEY_LAST_STATUS);
        if (!TextUtils.isEmpty(lastStatusName)) {
            lastBleStatus = BLE_STATUS.valueOf(lastStatusName);
        }
    }

    /**
     * Only the first call creates the instance; later calls ignore their arguments and return the
     * existing one.
     */
    public static BluetoothManager initInstance(Context context, DataHolder dataHolder) {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothManager(context, dataHolder);
        }
        return INSTANCE;
    }

    /**
     * Throws IllegalAccessError when initInstance has not run in this process.
     */
    public static BluetoothManager getInstance() {
        if (INSTANCE == null) {
            throw new IllegalAccessError("Try to access to the BluetoothManager instance while it has not been initialized");
        }
        return INSTANCE;
    }

    @VisibleForTesting
    public static void removeInstance() {
        INSTANCE = null;
    }

    @VisibleForTesting
    /* package */ BLE_STATUS getLastBleStatus() {
        return lastBleStatus;
    }

    public void setBleStatusListener(BleStatusListener bleStatusListener) {
        this.bleStatusListener = bleStatusListener;
    }

    /**
     * Re-evaluates at once, so a switch to ENABLE for the current app state turns Bluetooth on
     * immediately if it is off.
     */
    public void updateParameters(BluetoothParameters newParameters) {
        bluetoothParameters = newParameters;
        testIfItsNecessaryToActiveBluetooth();
    }

    /**
     * ENABLE gives true and any status other than ASK_PERMISSION_ONCE gives false. Example: in
     * background with ASK_PERMISSION_ONCE and no earlier question, initAskPermission stores the
     * flag, posts the notification and returns false; once the user grants, the same call returns
     * true.
     */
    @VisibleForTesting
    /* package */ boolean isParameterAuthorizedToEnableBluetooth() {
        final BLUETOOTH_ACTIVATION_STATUS activationStatus = isOnBackground ? bluetoothParameters.getBackground() : bluetoothParameters.getForeground();
        switch (activationStatus) {
            case ENABLE:
                return true;
            case ASK_PERMISSION_ONCE:
                if (isOnBackground) {
                    return bleBgAskPermissionOnce ? isBleBgAccessAuthorize() : initAskPermission();
                } else {
                    Log.e(TAG, "ASK_PERMISSION_ONCE must not be used in foreground");
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * Always answers false, so Bluetooth stays off until the user responds to the notification.
     * That answer arrives later through givePermission.
     */
    private boolean initAskPermission() {
        saveBleBackgroundAskPermissionOnce();
        createBleBackgroundNotification();
        return false;
    }

    /**
     * call enable method of Bluetooth adapter using Android API
     */
    public void forceEnable() {
        // Skips both the status check and the parameters, and records ENABLED right after
        // requesting enable, without waiting for the adapter's state change.
        bluetoothAdapter.enable();
        updateBleStatus(BLE_STATUS.ENABLED);
    }

    /**
     * set bluetooth on if the parameters allow it
     */
    public BLE_STATUS testIfItsNecessaryToActiveBluetooth() {
        // Only a DISABLED adapter is switched on; ENABLED and NOT_SUPPORTED are recorded
        // unchanged. Because && short-circuits, the parameter check, and so the permission
        // notification, happens only when Bluetooth is actually off.
        final BLE_STATUS currentStatus = checkBleStatus();
        if (currentStatus == BLE_STATUS.DISABLED && isParameterAuthorizedToEnableBluetooth()) {
            bluetoothAdapter.enable();
            updateBleStatus(BLE_STATUS.ENABLED);
            return BLE_STATUS.ENABLED;
        }
        updateBleStatus(currentStatus);
        return currentStatus;
    }

    /**
     * @return the Bluetooth activation status defined for foreground mode
     */
    public BLUETOOTH_ACTIVATION_STATUS getForegroundActivationStatus() {
        return bluetoothParameters.getForeground();
    }

    /**
     * @return the Bluetooth activation status defined for background mode
     */
    public BLUETOOTH_ACTIVATION_STATUS getBackgroundActivationStatus() {
        return bluetoothParameters.getBackground();
    }

    /**
     * @return One of the possible BLE_Status
     */
    public BLE_STATUS checkBleStatus() {
        // BLE needs API 18 and the hardware feature. If either is missing the result is
        // NOT_SUPPORTED, and the adapter is never queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BLE_STATUS.NOT_SUPPORTED;
        }
        if (!applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BLE_STATUS.NOT_SUPPORTED;
        }
        return bluetoothAdapter.isEnabled() ? BLE_STATUS.ENABLED : BLE_STATUS.DISABLED;
    }

    /**
     * when the status changes, store it and, in case of bleStatusListener is not null, call onBleStatusUpdate(status)
     *
     * @param status
     */
    @VisibleForTesting
    /* package */ void updateBleStatus(BLE_STATUS status) {
        // A repeated status is ignored. The value is stored and the listener notified before
        // lastBleStatus changes, so a listener reading getLastBleStatus still sees the previous
        // value.
        if (lastBleStatus != status) {
            dataHolder.putString(KEY_LAST_STATUS, status.toString());
            dataHolder.apply();

            if (bleStatusListener != null) {
                bleStatusListener.onBleStatusUpdate(status);
            }

            lastBleStatus = status;
        }
    }

    @Override
    public void onAppInForeground() {
        // The flag is set before re-evaluating so that the foreground activation status is the one
        // consulted.
        isOnBackground = false;
        testIfItsNecessaryToActiveBluetooth();
    }

    @Override
    public void onAppInBackground() {
        // Same as above with the background status; this is the path that can post the permission
        // notification.
        isOnBackground = true;
        testIfItsNecessaryToActiveBluetooth();
    }

    @VisibleForTesting
    /* package */ void saveBleBackgroundAskPermissionOnce() {
        // Saved right away so that the question is not repeated after a restart.
        bleBgAskPermissionOnce = true;
        dataHolder.putBoolean(KEY_BLE_BG_ASK_PERMISSION_ONCE, bleBgAskPermissionOnce);
        dataHolder.apply();
    }

    @VisibleForTesting
    /* package */ void saveBleBackgroundAccessAuthorize(boolean authorize) {
        // Stored first because givePermission reads the field right after this call.
        bleBgAccessAuthorize = authorize;
        dataHolder.putBoolean(KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE, bleBgAccessAuthorize);
        dataHolder.apply();
    }

    @VisibleForTesting
    /* package */ void createBleBackgroundNotification() {
        final NotificationCompat.Builder builder = buildBleNotificationBuilder();

        // Tapping the body opens the dialog activity. The grant and refuse buttons send
        // broadcasts, and dismissing the notification sends the cancel broadcast, which counts as
        // a refusal.
        final Intent contentIntent = new Intent(applicationContext, ActivityDialogBle.class);
        final PendingIntent contentPendingIntent = PendingIntent.getActivity(applicationContext, 0, contentIntent, 0);
        builder.setContentIntent(contentPendingIntent);

        final Intent grantIntent = new Intent(applicationContext, GrantBackgroundPermissionReceiver.class);
        // Request code 0 is shared, but each intent targets a different receiver class, so the
        // three PendingIntents stay distinct. FLAG_CANCEL_CURRENT replaces any earlier one.
        final PendingIntent grantPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, grantIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.btn_notification_ble_grant, applicationContext.getString(R.string.notification_ble_btn_grant), grantPendingIntent);

        final Intent refuseIntent = new Intent(applicationContext, RefuseBackgroundPermissionReceiver.class);
        final PendingIntent refusePendingIntent = PendingIntent.getBroadcast(applicationContext, 0, refuseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.btn_notification_ble_refuse, applicationContext.getString(R.string.notification_ble_btn_refuse), refusePendingIntent);

        final Intent cancelIntent = new Intent(applicationContext, CancelBackgroundPermissionReceiver.class);
        final PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setDeleteIntent(cancelPendingIntent);

        final NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @VisibleForTesting
    /* package */ NotificationCompat.Builder buildBleNotificationBuilder() {
        // Channel setup comes from NotificationChannelParameters, and its channel id is also set
        // explicitly at the end.
        final NotificationChannelParameters channelParameters = new NotificationChannelParameters(applicationContext);
        final NotificationCompat.Builder notificationBuilder = channelParameters.initNotificationBuilder();

        notificationBuilder.setSmallIcon(getNotificationBleDrawable());

        notificationBuilder.setContentTitle(applicationContext.getString(R.string.notification_ble_bg_title));
        final String appName = applicationContext.getString(R.string.app_name);
        notificationBuilder.setContentText(applicationContext.getString(R.string.notification_ble_bg_desc, appName));

        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(applicationContext.getString(R.string.notification_ble_bg_desc, appName));
        notificationBuilder.setStyle(bigTextStyle);

        // Auto-cancel removes the notification when its body is tapped, before the dialog has an
        // answer.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setChannelId(channelParameters.getChannelId());
        return notificationBuilder;
    }

    private int getNotificationBleDrawable() {
        // Devices older than Lollipop get a separate icon variant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.icon_notification_ble_ask_permission_android4 :
                R.drawable.icon_notification_ble_ask_permission;
    }

    /**
     * Stores the answer and re-evaluates only on a grant, so a refusal leaves the adapter as it
     * is. The notification is then removed in both cases, using the caller's context to reach the
     * notification service.
     */
    public void givePermission(Context context, boolean isGranted) {
        saveBleBackgroundAccessAuthorize(isGranted);

        if (bleBgAccessAuthorize) {
            testIfItsNecessaryToActiveBluetooth();
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @VisibleForTesting
    /* package */ boolean isBleBgAccessAuthorize() {
        return bleBgAccessAuthorize;
    }

    @VisibleForTesting
    /* package */ boolean isBleBgAskPermissionOnce() {
        return bleBgAskPermissionOnce;
    }

    @VisibleForTesting
    /* package */ boolean isOnBackground() {
        return isOnBackground;
    }
}
