/*
 * Logs a redirect when a notification or welcome notification is displayed.
 * onPlaceContentDisplayed sorts the content by type and passes it to sendRedirect or
 * sendPushRedirect. Each of these sends one HerowLogRedirect with no origin and with the last
 * context received through onContextUpdate, then calls pushLogsNow.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceWelcomeNotification;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.model.HerowLogRedirect;
import com.zenratec.herow.detection.bridge.HerowPlaceNotification;
import com.zenratec.herow.detection.bridge.HerowPushNotification;

public class LogGeneratorRedirectNotification implements ContextListener<Context>, PlaceResult {
    private static final String TAG = "LogGenerRedirectNotif";
    private final AnalyticsManager analyticsManager;
    /**
     * Set by onContextUpdate and read by both send methods; null until the first update.
     */
    private Context previousContext;

    public LogGeneratorRedirectNotification(final AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onPlaceContentDisplayed(PlaceInformation placeInformation) {
        Logger.d(TAG, "onPlaceContentDisplayed");
        if (placeInformation != null) {
            // The two type checks are independent rather than else-if, so content matching both
            // checks sends a redirect for each type.
            if (placeInformation instanceof PlaceWelcomeNotification) {
                PlaceWelcomeNotification placeWelcomeNotification = (PlaceWelcomeNotification) placeInformation;
                Logger.d(TAG, "REDIRECT_TYPE.WELCOME_NOTIFICATION: " + placeWelcomeNotification.toString());
                sendRedirect(placeWelcomeNotification, HerowLogData.REDIRECT_TYPE.WELCOME_NOTIFICATION);
            }
            if (placeInformation instanceof PlaceNotification) {
                // Push notifications are checked first and logged with the push object itself;
                // other notifications are logged through their Herow content.
                if (placeInformation instanceof HerowPushNotification) {
                    sendPushRedirect((HerowPushNotification) placeInformation, HerowLogData.REDIRECT_TYPE.NOTIFICATION);
                } else {
                    PlaceNotification placeNotification = (PlaceNotification) placeInformation;
                    Logger.d(TAG, "REDIRECT_TYPE.NOTIFICATION: " + placeNotification.toString());
                    sendRedirect(placeNotification, HerowLogData.REDIRECT_TYPE.NOTIFICATION);
                }
            }
        }
    }

    private void sendPushRedirect(final HerowPushNotification herowPushNotification, final HerowLogData.REDIRECT_TYPE redirectType) {
        // No origin is known for notification redirects, so from is null here and in sendRedirect.
        HerowLogRedirect herowLogRedirect = new HerowLogRedirect(herowPushNotification, redirectType, null, previousContext);
        analyticsManager.sendLog(herowLogRedirect);
        analyticsManager.pushLogsNow();
    }

    private void sendRedirect(final PlaceNotification placeNotification, final HerowLogData.REDIRECT_TYPE redirect_type) {
        // Notifications that are not HerowPlaceNotification are ignored without any log or
        // warning.
        if (placeNotification instanceof HerowPlaceNotification) {
            HerowPlaceNotification herowPlaceNotification = (HerowPlaceNotification) placeNotification;

            HerowLogRedirect herowLogRedirect = new HerowLogRedirect(herowPlaceNotification.getHerowContent(), redirect_type, null, previousContext);
            analyticsManager.sendLog(herowLogRedirect);
            analyticsManager.pushLogsNow();
        }
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, final Context previousContext) {
        // Only the previous context is kept; the provider argument is not used.
        this.previousContext = previousContext;
    }
}
