/*
 * Reads the "context" section of a configuration JSON and turns it into context provider
 * parameters for the detection manager. update(JsonObject) parses the section with Gson into a
 * ContextSdkSetup. The private update then wraps only its Android enabled flag in BaseParameters
 * inside ContextParameters and passes the result to updateGlobalContextProvider. The update
 * frequency carried by the setup is not read on this path.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.connectplace.provider.context.model.BaseParameters;
import com.zenratec.connectplace.provider.context.model.ContextParameters;
import com.zenratec.herow.asyncTask.sdk.SdkUpdater;
import com.zenratec.herow.detection.HerowDetectionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ContextSdkUpdater implements SdkUpdater {

    private static final String TAG = "ContextSdkUpdater";

    public static final String JSON_FIELD_MOTION = "context";

    private HerowDetectionManager herowPlaceDetectionManager;

    public ContextSdkUpdater(){
        herowPlaceDetectionManager = HerowDetectionManager.getInstance();
    }

    @Override
    public void update(JsonObject json) {
        // When the key is absent, the context provider is left as it was.
        if (json.has(JSON_FIELD_MOTION)) {
            ContextSdkSetup setup = new Gson().fromJson(json.get(JSON_FIELD_MOTION), ContextSdkSetup.class);
            update(setup);
        }
    }

    private void update(ContextSdkSetup setup) {
        BaseParameters baseContextParameter = new BaseParameters(setup.isAndroidEnabled());
        ContextParameters contextParameter = new ContextParameters(baseContextParameter);
        herowPlaceDetectionManager.updateGlobalContextProvider(contextParameter);
    }
}
