/*
 * Turns two integer resources into an AudioAttributes for a notification channel sound. build
 * creates a fresh builder, passes it through configureContentType and then configureUsage, and
 * keeps the built result. Each of those two methods maps its resource value to one builder setter.
 * getAudioAttributes hands the result out and returns null until build has run. All of its methods
 * are marked for Lollipop and later, and NotificationChannelParameters creates it only on those
 * versions.
 */
package com.zenratec.connectplace.common.utils.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;

import com.zenratec.connectplace.common.R;

public class NotificationAudioAttributes {

    /**
     * Null until build is called; each later call to build replaces it with a new instance.
     */
    private AudioAttributes audioAttributes;

    /**
     * Resources are read on every call rather than cached, so each call reflects the context
     * passed in.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void build(Context context) {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();

        configureContentType(builder, context);
        configureUsage(builder, context);

        this.audioAttributes = builder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void configureContentType(AudioAttributes.Builder builder, Context context) {
        // Read int value from values.xml from the module to request the right contentType
        switch (context.getResources().getInteger(R.integer.cp_channel_sound_content_type)) {
            // A resource value with no case here, such as 5 or -1, leaves the content type unset,
            // so the builder keeps its own default.
            case 0:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN);
                break;
            case 1:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                break;
            case 2:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                break;
            case 3:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE);
                break;
            case 4:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void configureUsage(AudioAttributes.Builder builder, Context context) {
        // Read int value from values.xml from the module to request the right usage
        switch (context.getResources().getInteger(R.integer.cp_channel_sound_usage)) {
            // There is no case for 1 or for values outside 0 to 14; such values leave the usage
            // unset, and the builder's default applies.
            case 0:
                builder.setUsage(AudioAttributes.USAGE_UNKNOWN);
                break;
            case 2:
                builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
                break;
            case 3:
                builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING);
                break;
            case 4:
                builder.setUsage(AudioAttributes.USAGE_ALARM);
                break;
            // Value 5 gives the notification usage.
            case 5:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                break;
            case 6:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
                break;
            case 7:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST);
                break;
            case 8:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT);
                break;
            case 9:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED);
                break;
            case 10:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);
                break;
            case 11:
                builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY);
                break;
            case 12:
                builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE);
                break;
            case 13:
                builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
                break;
            case 14:
                builder.setUsage(AudioAttributes.USAGE_GAME);
                break;
        }
    }

    /**
     * Returns null if build has not been called yet.
     */
    public AudioAttributes getAudioAttributes() {
        return this.audioAttributes;
    }
}
