/*
 * Obtains a single location fix while a foreground notification is shown, working as a
 * NotificationTask run by the notification task service. ForegroundNotificationParameters decides
 * whether the notification is allowed and how long the task may run, and createNotification builds
 * the notification shown in the meantime. doTask keeps the finish listener and starts a one-time
 * request built by the LocationRequestBuilder. The first non-null result ends the notification
 * task, cancels the request and forwards the last location, tagged PROVIDER, to the
 * GeoDetectionManager dispatcher.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.zenratec.connectplace.bgthread.foregroundNotification.ForegroundNotificationTaskService;
import com.zenratec.connectplace.bgthread.foregroundNotification.NotificationTask;
import com.zenratec.connectplace.bgthread.foregroundNotification.NotificationTaskFinishListener;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelParameters;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.R;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.parameters.ForegroundNotificationParameters;
import com.zenratec.connectplace.geodetection.utils.LocationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class ForegroundOneTimeLocationTask extends LocationCallback implements NotificationTask {
    private static final String TAG = "FusedLocationNotifTask";
    public static final String PROVIDER = "foregroundProvider";

    private final LocationRequestBuilder locationRequestBuilder;

    /**
     * Created lazily in doTask and reused by later calls on the same instance; onLocationResult
     * relies on it to cancel the request.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Set by doTask, which must run before any result arrives, because onLocationResult calls this
     * listener without checking it.
     */
    private NotificationTaskFinishListener notificationTaskFinishListener;

    public ForegroundOneTimeLocationTask(LocationRequestBuilder locationRequestBuilder) {
        this.locationRequestBuilder = locationRequestBuilder;
    }

    @Override
    public int getTimeout(@NonNull Context applicationContext) {
        return ForegroundNotificationParameters.getForegroundTimeout(applicationContext);
    }

    @Override
    public boolean allowToLaunchNotification(@NonNull Context context) {
        return ForegroundNotificationParameters.isForegroundNotificationActive(context);
    }

    @NonNull
    @Override
    public Notification createNotification(@NonNull Context applicationContext) {
        Resources resources = applicationContext.getResources();
        NotificationChannelParameters channelParameters = new NotificationChannelParameters(applicationContext);

        NotificationCompat.Builder builder = channelParameters.initNotificationBuilder();
        // Devices below Lollipop get a separate small-icon drawable.
        builder.setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? R.drawable.icon_notification_android_4 : R.drawable.icon_notification)
                .setContentTitle(resources.getString(R.string.foreground_notification_title))
                .setContentText(resources.getString(R.string.foreground_notification_description))
                .setPriority(NotificationCompat.PRIORITY_HIGH).setOngoing(false);

        // Channel ids exist only from Android O onward, so older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelParameters.getChannelId());
        }

        // When enabled, a close action is added; its PendingIntent, taken from
        // ForegroundNotificationTaskService, stops the current foreground notification task.
        if (ForegroundNotificationParameters.isDeleteIntentActive(applicationContext)) {
            PendingIntent deletePendingIntent =
                    ForegroundNotificationTaskService.stopCurrentForegroundNotificationPendingIntent(applicationContext);
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                    applicationContext.getString(R.string.foreground_notification_delete_action),
                    deletePendingIntent);
        }

        return builder.build();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void doTask(@NonNull Context applicationContext, @NonNull NotificationTaskFinishListener listener) {
        Logger.d(TAG, "Request with foreground notification");
        notificationTaskFinishListener = listener;

        // The one-time request is rebuilt from the builder on every doTask call.
        LocationRequest locationRequest = locationRequestBuilder.buildBgOneTimeLocationRequest(applicationContext);

        // Init the fused location client
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(applicationContext);
        }
        // Results come back through onLocationResult on the BackgroundTaskManager looper.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, this, BackgroundTaskManager.obtainLooper());
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Logger.d(TAG, "locationResult=" + locationResult);
        if (locationResult == null) {
            return;
        }
        // The task is reported finished and the request removed as soon as one non-null result
        // arrives, which is what limits this task to a single fix.
        notificationTaskFinishListener.notificationTaskFinished();
        fusedLocationProviderClient.removeLocationUpdates(this);
        // Only the last location of the batch is relabelled and forwarded; it is wrapped in
        // LocationWithContext and converted into the app's LocationResult model.
        locationResult.getLastLocation().setProvider(PROVIDER);
        GeoDetectionManager.getInstance().getLocationDispatcher().manageLocationResult(
                LocationUtils.locationWithContextToLocationResult(new LocationWithContext(locationResult.getLastLocation()))
        );


    }

}
