/*
 * Applies an SDK update payload by reading the isPushNotification boolean and passing it to the
 * HerowDetectionManager singleton, which is captured once when the updater is built.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.herow.asyncTask.sdk.SdkUpdater;
import com.zenratec.herow.detection.HerowDetectionManager;
import com.google.gson.JsonObject;

public class PlaceDetectionSdkUpdater implements SdkUpdater {

    private static final String TAG = "PlaceDetectionSdkUpdater";
    public static final String JSON_FIELD_PUSH = "isPushNotification";

    private final HerowDetectionManager herowPlaceDetectionManager;

    public PlaceDetectionSdkUpdater() {
        herowPlaceDetectionManager = HerowDetectionManager.getInstance();
    }

    @Override
    public void update(JsonObject data) {
        // A null payload, or one without the field, leaves the place detection parameters
        // untouched.
        if (data != null && data.has(JSON_FIELD_PUSH)) {
            final boolean isPush = data.get(JSON_FIELD_PUSH).getAsBoolean();
            herowPlaceDetectionManager.updatePlaceDetectionParameters(isPush);
        }
    }


}
