/*
 * Records analytics when Herow content is shown to the user, choosing the log class and sub-type
 * from the content. Location updates arrive through onLocationUpdate and only refresh the stored
 * lastLocation. onPlaceContentDisplayed later classifies the content through computeHerowLog,
 * which picks a sub-type, and generateHerowLog, which picks the log class from the kind of place.
 * Location logs carry whatever location was stored last, so the order of the two callbacks decides
 * which position is attached.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.model.HerowLogBeacon;
import com.zenratec.herow.detection.analytics.model.HerowLogLocation;
import com.zenratec.herow.detection.analytics.model.HerowLogPush;
import com.zenratec.herow.detection.bridge.HerowPlaceInformation;
import com.zenratec.herow.detection.bridge.HerowPlaceNotification;
import com.zenratec.herow.detection.bridge.HerowPlaceWelcomeNotification;
import com.zenratec.herow.detection.bridge.HerowPush;
import com.zenratec.herow.detection.bridge.HerowPushNotification;

public class LogGeneratorNotificationCreation implements LocationCallback, PlaceResult {
    private static final String TAG = "LogGeneratorNotificationCreation";
    private final AnalyticsManager analyticsManager;
    /**
     * Most recent known location, wrapped with its context; stays null until the first non-null
     * location result and is never cleared afterwards.
     */
    private LocationWithContext lastLocation;

    public LogGeneratorNotificationCreation(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onLocationUpdate(@Nullable LocationResult locationResult) {
        // A null result leaves the previous location in place rather than erasing it.
        if (locationResult != null) {
            lastLocation = new LocationWithContext(locationResult.getLastLocation());
        }
    }

    @Override
    public void onPlaceContentDisplayed(PlaceInformation placeInformation) {
        // Content that is not a HerowPlaceInformation produces no log at all.
        if (placeInformation instanceof HerowPlaceInformation) {
            HerowLog herowLog = computeHerowLog((HerowPlaceInformation) placeInformation);
            analyticsManager.sendLog(herowLog);
            // pushLogsNow follows each display log, so one call is made per displayed content.
            analyticsManager.pushLogsNow();
        }
    }

    /**
     * compute the type of herow log
     *
     * @param herowPlaceInformation : the information of the notification
     * @return return the HerowLog
     */
    private HerowLog computeHerowLog(final HerowPlaceInformation herowPlaceInformation) {
        HerowLog log = null;
        // A welcome notification is classified by the notification it wraps, not by itself: both
        // the sub-type and the log class come from getPlaceNotification().
        if (herowPlaceInformation instanceof HerowPlaceWelcomeNotification) {
            HerowPlaceNotification placeNotification = ((HerowPlaceWelcomeNotification) herowPlaceInformation).getPlaceNotification();
            log = generateHerowLog(determineWelcomeNotificationSubType(placeNotification), placeNotification);
        } else {
            log = generateHerowLog(determineNotificationSubType(herowPlaceInformation), herowPlaceInformation);
        }
        return log;
    }

    /**
     * generate HerowLog
     */
    private HerowLog generateHerowLog(final HerowLogData.SUB_TYPE subType, final HerowPlaceInformation herowPlaceInformation) {
        HerowLog log;
        // The place type, not the sub-type, picks the log class: for example a PlaceLocation place
        // with sub-type GEOFENCE_ZONE_NOTIFICATION becomes a HerowLogLocation, a HerowPush place
        // becomes a HerowLogPush, and any other place becomes a HerowLogBeacon.
        if (herowPlaceInformation.getPlace() instanceof PlaceLocation) {
            log = new HerowLogLocation(subType, herowPlaceInformation.getHerowContent(), lastLocation);
        } else if (herowPlaceInformation.getPlace() instanceof HerowPush) {
            HerowPushNotification herowPush = (HerowPushNotification) herowPlaceInformation;
            log = new HerowLogPush(subType, herowPush);
        } else {
            log = new HerowLogBeacon(subType, herowPlaceInformation.getHerowContent());
        }
        return log;
    }

    /**
     * determine the type of a notification
     *
     * @return the log type
     */
    private HerowLogData.SUB_TYPE determineNotificationSubType(final HerowPlaceInformation herowPlaceInformation) {
        switch (herowPlaceInformation.getType()) {
            case GEOFENCE_ZONE:
                return HerowLogData.SUB_TYPE.GEOFENCE_ZONE_NOTIFICATION;
            case PUSH:
                return HerowLogData.SUB_TYPE.PUSH_NOTIFICATION;
            // Any type other than GEOFENCE_ZONE and PUSH is logged as a beacon notification.
            default:
                return HerowLogData.SUB_TYPE.BEACON_NOTIFICATION;
        }
    }

    /**
     * determine the type of a welcome notification
     *
     * @return the log type
     */
    private HerowLogData.SUB_TYPE determineWelcomeNotificationSubType(final HerowPlaceInformation herowPlaceInformation) {
        // A missing wrapped notification or missing content falls back to the beacon welcome
        // sub-type after a warning instead of failing.
        if (herowPlaceInformation == null || herowPlaceInformation.getHerowContent() == null) {
            Logger.w(TAG, "impossible to dertemine log type");
            return HerowLogData.SUB_TYPE.BEACON_WELCOME_NOTIFICATION;
        }
        switch (herowPlaceInformation.getType()) {
            case GEOFENCE_ZONE:
                return HerowLogData.SUB_TYPE.GEOFENCE_ZONE_WELCOME_NOTIFICATION;
            // Welcome notifications have no push sub-type, so PUSH and every other non-geofence
            // type map to the beacon welcome sub-type.
            default:
                return HerowLogData.SUB_TYPE.BEACON_WELCOME_NOTIFICATION;
        }
    }
}
