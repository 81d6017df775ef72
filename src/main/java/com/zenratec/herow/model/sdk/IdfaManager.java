/*
 * Holds one IDFA on/off flag that is refreshed from a JSON parameter block. updateParameters maps
 * the JSON through Gson onto the two nested classes and copies analytics.enableIdfa into the field
 * that isIdfaEnabled reads.
 */
package com.zenratec.herow.model.sdk;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class IdfaManager implements ParameterUpdater<JsonObject> {
    private boolean enableIdfa;

    public boolean isIdfaEnabled() {
        return enableIdfa;
    }

    @Override
    public void updateParameters(@NonNull JsonObject json) {
        IdfaAnalyticsParameter idfaAnalyticsParameters = new Gson().fromJson(json, IdfaAnalyticsParameter.class);
        // When the analytics object is absent, the previous flag is kept; when it is present
        // without enableIdfa, the boolean reads as false.
        if(idfaAnalyticsParameters.analytics != null) {
            enableIdfa = idfaAnalyticsParameters.analytics.enableIdfa;
        }
    }

    public static final String JSON_FIELD = "analytics";
    public static final String ENABLE_IDFA = "enableIdfa";

    class IdfaAnalyticsParameter {
        public com.zenratec.herow.model.sdk.IdfaManager.IdfaParameter analytics;
    }

    class IdfaParameter {
        public boolean enableIdfa;
    }

}
