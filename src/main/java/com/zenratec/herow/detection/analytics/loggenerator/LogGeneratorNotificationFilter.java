/*
 * Forwards notification filter decisions to analytics: every create or delete reported by the
 * filter becomes one HerowLogNotificationFilter tagged with the sub-type fixed at construction,
 * the filter action and the notification involved.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.model.HerowLogDataNotificationFilter;
import com.zenratec.herow.detection.analytics.model.HerowLogNotificationFilter;

public class LogGeneratorNotificationFilter implements NotificationFilterListener {

    private final AnalyticsManager analyticsManager;
    /**
     * Set once per instance, so every log from this instance carries this same sub-type.
     */
    private final HerowLogData.SUB_TYPE subType;

    public LogGeneratorNotificationFilter(final AnalyticsManager analyticsManager, final HerowLogData.SUB_TYPE subType) {
        this.analyticsManager = analyticsManager;
        this.subType = subType;
    }

    @Override
    public void filterCreateNewNotification(@NonNull String action, @NonNull PlaceNotification placeNotification) {
        // Create and delete differ only in the Type constant passed to the log.
        HerowLogNotificationFilter herowLogNotificationFilter = new HerowLogNotificationFilter(subType, action, HerowLogDataNotificationFilter.Type.CREATE, placeNotification);
        analyticsManager.sendLog(herowLogNotificationFilter);
    }

    @Override
    public void filterDeleteCurrentNotification(@NonNull String action, @Nullable PlaceNotification placeNotification) {
        // On delete there may be no current notification; a null placeNotification is passed to
        // the log unchanged.
        HerowLogNotificationFilter herowLogNotificationFilter = new HerowLogNotificationFilter(subType, action, HerowLogDataNotificationFilter.Type.DELETE, placeNotification);
        analyticsManager.sendLog(herowLogNotificationFilter);
    }
}
