/*
 * Reads the default notification channel settings from the app's resources once, in the
 * constructor, and exposes them through getters. NotificationChannelManager uses them to build an
 * Oreo channel. On older versions, where channels do not exist, initNotificationBuilder applies
 * the same priority, vibration, light and sound settings directly to a NotificationCompat builder.
 * The sound URI and its audio attributes are optional and stay null when the sound URI resource is
 * empty. turnOnLockScreen is separate and passes the configured time-out to ScreenUtils.
 */
package com.zenratec.connectplace.common.utils.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.zenratec.connectplace.common.R;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ScreenUtils;

/**
 * This class loads default notification channel settings from container's xml files.
 */
public class NotificationChannelParameters {

    /**
     * Log tag for the warning in turnOnLockScreen.
     */
    private static final String TAG = "NotificationChannelParameters";

    /** The id of the channel. */
    private String channelId;

    /** The name of the channel that appears to users in the app's settings. */
    private String channelName;

    /** The user-visible description of the channel that appears to users in the app's settings. */
    private String channelDescription;

    /**
     * The importance of the channel, which sets how much the app's notifications interrupt the user.
     *
     * @see NotificationManager#IMPORTANCE_UNSPECIFIED
     * @see NotificationManager#IMPORTANCE_NONE
     * @see NotificationManager#IMPORTANCE_MIN
     * @see NotificationManager#IMPORTANCE_LOW
     * @see NotificationManager#IMPORTANCE_DEFAULT
     * @see NotificationManager#IMPORTANCE_HIGH
     * @see NotificationManager#IMPORTANCE_MAX
     */
    private int channelImportance;

    /**
     * The whether or not notifications that target this channel should be visible on the lock screen.
     *
     * @see Notification#VISIBILITY_PRIVATE
     * @see Notification#VISIBILITY_SECRET
     */
    private int lockScreenVisibility;

    private boolean isLightEnabled;

    private int lightColor;

    private boolean isVibrationsEnabled;

    private long[] vibrations;

    private Uri soundsUri;

    private NotificationAudioAttributes notificationAudioAttributes;

    private Context context;

    /**
     * Read from an integer resource; zero or a negative value turns turnOnLockScreen into a no-op.
     */
    private long turnOnLockScreenTimeOut;

    public NotificationChannelParameters(Context context) {
        // The application context is kept for initNotificationBuilder and turnOnLockScreen, so the
        // object does not keep a passed activity alive.
        this.context = context.getApplicationContext();
        channelId = context.getString(R.string.cp_channel_id);
        channelName = context.getString(R.string.cp_channel_name);
        channelDescription = context.getString(R.string.cp_channel_description);
        channelImportance = context.getResources().getInteger(R.integer.cp_channel_importance);
        lockScreenVisibility = context.getResources().getInteger(R.integer.cp_channel_lock_screen_visibility);
        isLightEnabled = context.getResources().getBoolean(R.bool.cp_channel_enable_light_color);
        lightColor = context.getResources().getColor(R.color.cp_channel_light_color);
        isVibrationsEnabled = context.getResources().getBoolean(R.bool.cp_channel_enable_vibration);
        vibrations = convertVibrationArray(context);
        turnOnLockScreenTimeOut = context.getResources().getInteger(R.integer.cp_notif_turn_on_lock_screen_time_out);
        // An empty string resource means no custom sound: soundsUri stays null, hasSoundsUri
        // returns false, and no audio attributes are built.
        if (!TextUtils.isEmpty(context.getString(R.string.cp_channel_sound_uri))) {
            soundsUri = Uri.parse(context.getString(R.string.cp_channel_sound_uri));
            // AudioAttributes needs Lollipop, so on older versions the URI is kept but the
            // attributes holder stays null. There the URI is used only by the setSound call in
            // initNotificationBuilder, which takes no attributes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationAudioAttributes = new NotificationAudioAttributes();
                notificationAudioAttributes.build(context);
            }
        }
    }

    public long getTurnOnLockScreenTimeOut() {
        return turnOnLockScreenTimeOut;
    }

    @VisibleForTesting
    long[] convertVibrationArray(Context context) {
        int[] ints = context.getResources().getIntArray(R.array.cp_channel_vibration_pattern);
        long[] longs = new long[ints.length];
        for (int i = 0; i < ints.length; i++) {
            longs[i] = (long) ints[i];
        }
        return longs;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public int getChannelImportance() {
        return channelImportance;
    }

    /**
     * Maps channel importance to the pre-Oreo priority scale by subtracting 3. For example,
     * IMPORTANCE_DEFAULT (3) becomes 0, the default priority, and IMPORTANCE_HIGH (4) becomes 1,
     * the high priority.
     */
    public int getNotificationPriority() {
        return channelImportance - 3;
    }

    public int getLockScreenVisibility() {
        return lockScreenVisibility;
    }

    public boolean isLightEnabled() {
        return isLightEnabled;
    }

    public int getLightColor() {
        return lightColor;
    }

    public boolean isVibrationsEnabled() {
        return isVibrationsEnabled;
    }

    public long[] getVibrations() {
        return vibrations;
    }

    public Uri getSoundsUri() {
        return soundsUri;
    }

    public boolean hasSoundsUri() {
        return soundsUri != null;
    }

    public NotificationAudioAttributes getNotificationAudioAttributes() {
        return notificationAudioAttributes;
    }

    /**
     * On Oreo and later the channel carries these settings, so the builder gets only the context
     * and channel id. Below Oreo each setting is applied to the builder itself.
     */
    public NotificationCompat.Builder initNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(getNotificationPriority());
            if (isVibrationsEnabled()) {
                builder.setVibrate(getVibrations());
            }
            if (isLightEnabled()) {
                // Lights blink in the configured colour, on for 1000 ms and off for 1000 ms.
                builder.setLights(getLightColor(), 1000, 1000);
            }
            if (hasSoundsUri()) {
                builder.setSound(getSoundsUri());
            }
        }
        return builder;
    }

    /**
     * Does nothing when the time-out is zero or negative. Otherwise it asks ScreenUtils to turn
     * the lock screen on and logs a warning if that call returns false.
     */
    public void turnOnLockScreen() {
        if ((turnOnLockScreenTimeOut > 0L)
                && !ScreenUtils.turnOnLockScreen(context, turnOnLockScreenTimeOut)) {
            Logger.w(TAG,
                    "The permission android.permission.WAKE_LOCK has not been added to the manifest"
                            + " ->  the lock screen can't be turn on");
        }
    }
}
