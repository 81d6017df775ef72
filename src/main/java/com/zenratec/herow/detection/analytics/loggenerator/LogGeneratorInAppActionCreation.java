/*
 * Logs the display of in-app action content and then pushes pending logs at once. Only information
 * that is an in-app action is handled. The log's class follows the place type, beacon or location,
 * and its sub type follows the content's current technology.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.model.HerowLogBeacon;
import com.zenratec.herow.detection.analytics.model.HerowLogLocation;
import com.zenratec.herow.detection.bridge.HerowPlaceInformation;
import com.zenratec.herow.model.sdk.HerowContent;

public class LogGeneratorInAppActionCreation implements PlaceResult {
    private final AnalyticsManager analyticsManager;

    public LogGeneratorInAppActionCreation(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onPlaceContentDisplayed(PlaceInformation information) {
        if (information instanceof PlaceInAppAction) {
            // Every in-app action that reaches this point must also be a HerowPlaceInformation,
            // otherwise this cast throws ClassCastException.
            HerowPlaceInformation placeInformation = (HerowPlaceInformation) information;
            HerowLogData.SUB_TYPE subType = determineSubType(placeInformation);
            // A fallback app_mobile log, kept when the place is neither a beacon nor a location.
            HerowLog herowLog = new HerowLog(HerowLog.TYPE.app_mobile);
            if (placeInformation.getPlace() instanceof PlaceBeacon) {
                herowLog = new HerowLogBeacon(subType, placeInformation.getHerowContent());
            }
            if (placeInformation.getPlace() instanceof PlaceLocation) {
                herowLog = new HerowLogLocation(subType, placeInformation.getHerowContent());
            }
            analyticsManager.sendLog(herowLog);
            // Called right after queuing, so this display log goes out now instead of waiting for
            // the next push.
            analyticsManager.pushLogsNow();
        }
    }

    private HerowLogData.SUB_TYPE determineSubType(HerowPlaceInformation placeInformation) {
        HerowContent herowContent = placeInformation.getHerowContent();
        // Only GEOFENCE_ZONE maps to a geofence alert; every other technology type is logged as a
        // beacon alert.
        switch (herowContent.getCurrentTechnology().getType()) {
            case GEOFENCE_ZONE:
                return HerowLogData.SUB_TYPE.GEOFENCE_ZONE_ALERT;
            default:
                return HerowLogData.SUB_TYPE.BEACON_ALERT;
        }
    }
}
