/*
 * Logs a redirect when an activity is opened from a Herow in-app action. When any activity is
 * created, it reads the in-app action, redirect type and origin from the launching intent. It then
 * sends a HerowLogRedirect with the last context reported by the context provider and marks the
 * intent as used. The context arrives separately through onContextUpdate, which only stores it.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.detection.analytics.model.HerowLogRedirect;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;

public class LogGeneratorRedirectInAppAction implements Application.ActivityLifecycleCallbacks, ContextListener<Context> {
    private final AnalyticsManager analyticsManager;
    /**
     * Context passed as previous by the last onContextUpdate; null until the first update, and
     * attached as is to every redirect log.
     */
    private Context previousContext;

    public LogGeneratorRedirectInAppAction(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        final Intent intent = activity.getIntent();
        // The contentUsed flag stops the same intent from being logged twice, for example when the
        // activity is recreated with its original intent. The flag is set after any attempt that
        // finds a non-null in-app action.
        if (intent != null && !intent.getBooleanExtra("com.zenratec.connectplace.actions.contentUsed", false)) {
            final PlaceInAppAction placeInAppAction = intent.getParcelableExtra("com.zenratec.connectplace.actions.inappaction");
            if (placeInAppAction != null) {
                String from = intent.getStringExtra("com.zenratec.herow.beacon.analytics.from");
                // Origin and redirect type are optional extras; null values are passed to the log
                // unchanged.
                final HerowLogData.REDIRECT_TYPE redirect_type = (HerowLogData.REDIRECT_TYPE) intent.getSerializableExtra("com.zenratec.herow.beacon.analytics.redirect");
                sendInAppAction(placeInAppAction, redirect_type, from);
                intent.putExtra("com.zenratec.connectplace.actions.contentUsed", true);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void sendInAppAction(final PlaceInAppAction placeInAppAction, final HerowLogData.REDIRECT_TYPE redirect_type, final String from) {
        if (placeInAppAction instanceof HerowPlaceInAppAction) {
            final HerowPlaceInAppAction herowPlaceInAppAction = (HerowPlaceInAppAction) placeInAppAction;
            // Only Herow actions with content produce a log; other actions are still marked as
            // used by the caller.
            if (herowPlaceInAppAction.getHerowContent() != null) {
                HerowLogRedirect herowLogRedirect = new HerowLogRedirect(herowPlaceInAppAction.getHerowContent(), redirect_type, from, previousContext);
                analyticsManager.sendLog(herowLogRedirect);
                analyticsManager.pushLogsNow();
            }
        }
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, final Context previousContext) {
        this.previousContext = previousContext;
    }
}
