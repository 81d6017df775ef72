/*
 * Reads the "analytics" member of a settings JSON object into an AnalyticSdkSetup with Gson. It
 * then passes the result to the shared HerowLogsManager instance.
 */
package com.zenratec.herow.analytics.model;

import com.zenratec.herow.analytics.HerowLogsManager;
import com.zenratec.herow.asyncTask.sdk.SdkUpdater;
import com.zenratec.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AnalyticSdkUpdater implements SdkUpdater {

    private static final String TAG = "AnalyticSdkUpdater";

    private static final String JSON_FIELD_ANALYTICS = "analytics";

    private HerowLogsManager herowLogsManager = HerowLogsManager.getInstance();

    @Override
    public void update(JsonObject jsonObject) {
        // When the member is absent, no update is made and the manager keeps its current
        // parameters.
        if (jsonObject.has(JSON_FIELD_ANALYTICS)) {
            update(new Gson().fromJson(jsonObject.get(JSON_FIELD_ANALYTICS), AnalyticSdkSetup.class));
        }
    }

    private void update(AnalyticSdkSetup sdkSetup) {
        Log.d(TAG, "Analytic - update parameter");
        herowLogsManager.updateParameters(sdkSetup);
    }

}
