/*
 * Follows the device's battery saver mode and logs each switch between active and inactive. Three
 * sources feed the same sendLog: the standard Android power save broadcast, a secure setting
 * observed on Sony devices, and a Huawei broadcast carrying a "state" extra. sendLog compares the
 * reported state with the last logged one, which is restored from the DataHolder at construction.
 * Only on a difference does it send a HerowLogPowerSaverStatus and persist the new state. The
 * constructor registers the sources and logs the current mode once, and finalize unregisters the
 * same sources.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogPowerSaverStatus;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class LogGeneratorPowerSaverStatus extends ContentObserver {
    private final static String TAG = "LogGeneratorPowerSaverStatus";

    private static final String KEY_POWER_SAVER_STATUS = "loggenerator.power.save.status";
    private static final String HUAWEI_INTENT_ACTION = "huawei.intent.action.POWER_MODE_CHANGED_ACTION";
    private static final String ANDROID_INTENT_ACTION = "android.os.action.POWER_SAVE_MODE_CHANGED";
    private static final String SONY_URI_POWER_SAVER = "somc.stamina_mode";
    private static final String MANUFACTURER_SONY = "SONY";
    private static final String MANUFACTURER_HUAWEI = "HUAWEI";

    private final AnalyticsManager analyticsManager;
    private final PowerManager powerManager;
    private final ContentResolver contentResolver;
    private final DataHolder dataHolder;
    /**
     * Last status that was logged; all three sources share it, so the same switch reported by two
     * of them is logged only once.
     */
    private POWER_SAVER_STATUS currentPowerSaverStatus;
    /**
     * Held weakly so that keeping this observer alive does not keep the context alive; finalize
     * skips receiver removal if the context is gone.
     */
    private WeakReference<Context> contextWeakReference;

    public LogGeneratorPowerSaverStatus(final Context context, final DataHolder dataHolder, final AnalyticsManager analyticsManager) {
        // The handler given to ContentObserver decides the thread on which onChange runs for the
        // Sony setting.
        super(BackgroundTaskManager.obtainHandler());
        this.contextWeakReference = new WeakReference<>(context);
        this.dataHolder = dataHolder;
        this.contentResolver = context.getContentResolver();
        this.powerManager = context.getSystemService(PowerManager.class);
        this.analyticsManager = analyticsManager;
        // When nothing is stored the status starts as UNKNOWN, which differs from both ACTIVE and
        // INACTIVE, so the initial sendLog at the end of the constructor always logs once in that
        // case.
        currentPowerSaverStatus = POWER_SAVER_STATUS.valueOf(dataHolder.getString(KEY_POWER_SAVER_STATUS, POWER_SAVER_STATUS.UNKNOWN.name()));
        // Power saver mode change
        registerPowerSaveReceiver(context);
        // Sony devices
        registerSonyPowerSaver();
        // Huawei devices
        registerHuaweiPowerSaverMode(context);

        // To initialise the PowerMode
        sendLog(powerManager.isPowerSaveMode());
    }

    private void registerPowerSaveReceiver(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ANDROID_INTENT_ACTION);
        context.registerReceiver(powerSaverChangeReceiver, filter);
    }

    private void registerSonyPowerSaver() {
        // Only Sony devices get the settings observer; finalize repeats the same manufacturer
        // check so that registration and removal stay matched.
        if (MANUFACTURER_SONY.equalsIgnoreCase(Build.MANUFACTURER)) {
            final Uri uri = Settings.Secure.getUriFor(SONY_URI_POWER_SAVER);
            contentResolver.registerContentObserver(uri, false, this);
        }
    }

    private void registerHuaweiPowerSaverMode(Context context) {
        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(HUAWEI_INTENT_ACTION);
            context.registerReceiver(huaweiPowerSaverChangeReceiver, filter);
        }
    }

    private boolean isSonyPowerSaverActive() {
        // A missing setting reads as 0 and counts as inactive; only the exact value 1 counts as
        // active.
        return (Settings.Secure.getInt(contentResolver, SONY_URI_POWER_SAVER, 0) == 1);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        sendLog(isSonyPowerSaverActive());
    }

    private final BroadcastReceiver powerSaverChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The intent itself is ignored; the current mode is read again from PowerManager.
            final PowerManager powMgr = context.getSystemService(PowerManager.class);
            final boolean isPowSave = powMgr.isPowerSaveMode();
            sendLog(isPowSave);
        }
    };

    private final BroadcastReceiver huaweiPowerSaverChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts without a "state" extra are dropped without a log.
            if (intent.hasExtra("state")) {
                int mode = intent.getExtras().getInt("state");

                boolean isPowerSaverActive;
                // Both power saver (1) and performance (3) count as active. Normal (2) and any
                // unknown value, which getPowerSaverMode turns into NORMAL_MODE, count as
                // inactive.
                switch (HuaweiPowerSaverMode.getPowerSaverMode(mode)) {
                    default:
                    case NORMAL_MODE:
                        isPowerSaverActive = false;
                        break;
                    case POWER_SAVER_MODE:
                    case PERFORMANCE_MODE:
                        isPowerSaverActive = true;
                        break;
                }
                sendLog(isPowerSaverActive);
            }
        }
    };

    private POWER_SAVER_STATUS getCurrentPowerSaverStatus(boolean isPowerSaverActive) {
        if (isPowerSaverActive) {
            return POWER_SAVER_STATUS.ACTIVE;
        } else {
            return POWER_SAVER_STATUS.INACTIVE;
        }
    }

    /**
     * Power modes sent by Huawei devices in the "state" extra.
     */
    private enum HuaweiPowerSaverMode {
        POWER_SAVER_MODE(1),
        NORMAL_MODE(2),
        PERFORMANCE_MODE(3);

        /**
         * Linear search over the three constants by their numeric mode; an unmatched value falls
         * back to NORMAL_MODE with a debug log.
         */
        public static HuaweiPowerSaverMode getPowerSaverMode(int value) {
            for (HuaweiPowerSaverMode powerSaverMode : values()) {
                if (powerSaverMode.mode == value) {
                    return powerSaverMode;
                }
            }
            Logger.d(TAG, "Unknown mode, use NORMAL_MODE.");
            return NORMAL_MODE;
        }

        public final int mode;

        HuaweiPowerSaverMode(int mode) {
            this.mode = mode;
        }
    }

    private enum POWER_SAVER_STATUS {
        UNKNOWN,
        INACTIVE,
        ACTIVE
    }

    /**
     * Example: the stored status is INACTIVE and a broadcast reports the saver on, so ACTIVE
     * differs, a log with true is sent and "ACTIVE" is saved. A repeat report of the same state
     * only writes the debug line.
     */
    public void sendLog(boolean isPowerSaverActive) {
        POWER_SAVER_STATUS tmpPowerSaverStatus = getCurrentPowerSaverStatus(isPowerSaverActive);
        Logger.d(TAG, "isPowerSaverActivated: " + isPowerSaverActive);
        if (currentPowerSaverStatus != tmpPowerSaverStatus) {
            final HerowLogPowerSaverStatus herowLogPowerSaverStatus = new HerowLogPowerSaverStatus(isPowerSaverActive);
            analyticsManager.sendLog(herowLogPowerSaverStatus);
            // The in-memory status is updated before it is persisted, so the stored name is the
            // one just logged.
            currentPowerSaverStatus = tmpPowerSaverStatus;
            dataHolder.putString(KEY_POWER_SAVER_STATUS, currentPowerSaverStatus.name());
            dataHolder.apply();

        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Removal mirrors the constructor's registrations with the same manufacturer checks. The
        // standard receiver is registered on every device, so it is removed whenever the context
        // is still reachable.
        if (MANUFACTURER_SONY.equalsIgnoreCase(Build.MANUFACTURER)) {
            contentResolver.unregisterContentObserver(this);
        }
        final Context context = contextWeakReference.get();
        if (context != null) {
            context.unregisterReceiver(powerSaverChangeReceiver);
            if (MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
                context.unregisterReceiver(huaweiPowerSaverChangeReceiver);
            }
        }
        super.finalize();
    }
}
