package com.zenratec.connectplace.actions.notification.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelParameters;

/**
 * This class is a 'toolbox' to generate a notification according to the {@link PlaceNotificationImage}.
 */
public class ImageNotificationBuilder implements NotificationBuilder {

    private static final String TAG = "ImageNotificationBuilderImageNotificationBuilderImageNotificationBuilderImageNotificationBuilder";

    private final Context context;
    private final int iconNotifAndroid4;
    private final int iconNotifAfterAndroid4;
    private final NotificationChannelParameters notificationChannelParameters;

    /**
     * Constructor.
     *
     * @param context application context
     * @param iconNotifAndroid4 small icon used before Android 5
     * @param iconNotifAfterAndroid4 small icon used from Android 5
     */
    public ImageNotificationBuilder(@NonNull Context context, int iconNotifAndroid4, int iconNotifAfterAndroid4) {
        // The application context is kept so the builder does not hold on to an activity.
        this.context = context.getApplicationContext();

        this.iconNotifAndroid4 = iconNotifAndroid4;
        this.iconNotifAfterAndroid4 = iconNotifAfterAndroid4;

        this.notificationChannelParameters = new NotificationChannelParameters(context);
    }

    /**
     * Generate a BUILDER notification compat according to the specifications of the place notification.
     *
     * @param placeNotificationImage the place notification to use
     * @return a new {@link NotificationCompat.Builder}
     */
    @Override
    public NotificationCompat.Builder generateNotificationBuilder(@NonNull PlaceNotificationImage placeNotificationImage) {
        Logger.d(TAG, "generateNotificationBuilder for placeNotificationImage: " + placeNotificationImage);

        PlaceNotification placeNotification = placeNotificationImage.getPlaceNotification();
        NotificationCompat.Builder builder = notificationChannelParameters.initNotificationBuilder();

        // Called on every build, before the content is set.
        notificationChannelParameters.turnOnLockScreen();
        builder.setAutoCancel(true);

        // Title of the notification
        builder.setContentTitle(placeNotification.getTitle());

        // Menu message of the notification
        String description = "";
        if (placeNotification.hasDescription()) {
            // The description carries literal backslash-n sequences, not newline characters, which
            // read as " / " on the single collapsed line.
            description = placeNotification.getDescription().replace("\\n", " / ");
        }
        builder.setContentText(description);

        // Small Icon: notification status bar icon
        builder.setSmallIcon((Build.VERSION.SDK_INT < 21) ? iconNotifAndroid4 : iconNotifAfterAndroid4);

        // message to display to blind user
        if (placeNotification.hasTextToSpeech()) {
            builder.setTicker(placeNotification.getTextToSpeech());
        } else if (placeNotification.hasDescription()) {
            builder.setTicker(placeNotification.getDescription());
        } else if (placeNotification.hasTitle()) {
            builder.setTicker(placeNotification.getTitle());
        }

        builder.setStyle(buildStyle(placeNotificationImage));
        return builder;
    }

    /**
     * Generate the display style of the notification according to the specifications of the place notification.
     * - Create a bigPictureStyle if there is an image to display with or without bigLargeIcon if there is a thumbnail
     * and with summary text if there is a description
     * - Create a InboxStyle if there is no image but a description with the character \n, each \n starting a new line
     * - Create a BigTextStyle from Android 7 if there is no image and the description doesn't contain \n.
     *
     * @param placeNotificationImage the place notification to use
     * @return a new {@link NotificationCompat.Style}, or null if no style applies
     */
    @Nullable
    protected NotificationCompat.Style buildStyle(@NonNull PlaceNotificationImage placeNotificationImage) {
        PlaceNotification placeNotification = placeNotificationImage.getPlaceNotification();
        // An image takes priority over the description styles, so inbox and big-text styles apply
        // only when there is no image bitmap.
        if (placeNotificationImage.hasImage()) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(placeNotificationImage.getImageBitmap());
            if (placeNotification.hasThumbnail()) {
                // The thumbnail may be null if its download failed even though the notification
                // declares one.
                bigPictureStyle.bigLargeIcon(placeNotificationImage.getThumbnailBitmap());
            }
            if (placeNotification.hasDescription()) {
                bigPictureStyle.setSummaryText(placeNotification.getDescription().replace("\\n", " / "));
            }
            return bigPictureStyle;
        } else if (placeNotification.hasDescription()) {
            String description = placeNotification.getDescription();
            if (description.contains("\\n")) {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                // The regex matches a literal backslash followed by n, the same two-character
                // marker tested just above.
                String[] descriptionLine = description.split("\\\\n");
                for (String line : descriptionLine) {
                    inboxStyle.addLine(line);
                }
                return inboxStyle;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(description);
                bigTextStyle.setBigContentTitle(placeNotification.getTitle());
                return bigTextStyle;
            }
        }
        return null;
    }

    /**
     * Generate a default intent associated to the notification according to the specifications of the place notification.
     *
     * @param placeNotificationImage the place notification to use
     * @return a new {@link Intent}
     */
    @Override
    public Intent generateIntentPackage(@NonNull PlaceNotificationImage placeNotificationImage) {
        Logger.d(TAG, "generateIntentPackage for placeNotificationImage: " + placeNotificationImage);
        return buildPendingIntent(placeNotificationImage.getPlaceNotification());
    }

    /**
     * Build the intent of a notification.
     * - If a deeplink is set in the place notification, use it to apply the filter
     * - If the deep link is no set, use the intent from the package of the application to launch the activity
     * configured as the launcher activity by default.
     *
     * @param placeNotification the place notification to use to build the intent package
     * @return a new {@link Intent}, or null if the application has no launch intent
     */
    @Nullable
    protected Intent buildPendingIntent(@NonNull PlaceNotification placeNotification) {
        // Null when the application declares no launcher activity; the caller then receives null.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Logger.e(TAG, "no intent package to associate to the notification. that's really strange.");
        } else {
            if (placeNotification.hasDeepLink()) {
                // A deep link replaces the launch intent entirely, so the category below is not
                // added to it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(placeNotification.getDeepLink()));
            } else {
                intent.addCategory(Intent.CATEGORY_HOME);
            }
            // Needed because the intent is started from outside an activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Despite the method name, this is a plain Intent, not a PendingIntent.
        return intent;
    }
}
