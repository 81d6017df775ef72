/*
 * Fills an Intent with the extras that describe an in-app action being opened: the action itself,
 * how it was reached, an extra origin string, and a content-used flag.
 */
package com.zenratec.herow.detection.analytics;

import android.content.Intent;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.herow.analytics.model.HerowLogData;

public class InAppActionRedirectHelper {

    public static final String FROM = "com.zenratec.herow.beacon.analytics.from";
    public static final String REDIRECT_TYPE = "com.zenratec.herow.beacon.analytics.redirect";

    public static void configureInAppActionIntent(Intent intent, PlaceInAppAction placeInAppAction, HerowLogData.REDIRECT_TYPE from, String extra) {
        intent.putExtra("com.zenratec.connectplace.actions.inappaction", placeInAppAction);
        intent.putExtra(REDIRECT_TYPE, from);
        intent.putExtra(FROM, extra);
        // The content-used flag is always set to false when the intent is configured here.
        intent.putExtra("com.zenratec.connectplace.actions.contentUsed", false);
    }
}
