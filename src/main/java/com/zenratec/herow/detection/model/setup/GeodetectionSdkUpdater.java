/*
 * Turns the 'geodetection' section of a configuration JSON into a GeoDetectionParameter and passes
 * it to the detection manager. One Gson instance is created per updater and reused on every call.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.connectplace.geodetection.model.parameters.FuseLocationsManagerParameter;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerBgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerFgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationProcessParameter;
import com.zenratec.herow.asyncTask.sdk.SdkUpdater;
import com.zenratec.herow.detection.HerowDetectionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class GeodetectionSdkUpdater implements SdkUpdater{

    private static final String TAG = "GeodetectionSdkUpdater";

    public static final String JSON_FIELD_GEOFENCE = "geodetection";
    private HerowDetectionManager herowDetectionManager;
    private Gson gson;

    public GeodetectionSdkUpdater() {
        herowDetectionManager = HerowDetectionManager.getInstance();
        gson = new Gson();
    }

    @Override
    public void update(JsonObject json) {
        if (json.has(JSON_FIELD_GEOFENCE)) {
            GeodetectionSdkSetup geoSetup = gson.fromJson(json.get(JSON_FIELD_GEOFENCE), GeodetectionSdkSetup.class);
            update(geoSetup);
        }
    }

    /**
     * The geofence is dereferenced without a check, so the section must contain one, even when
     * geolocation is missing and both scan flags fall back to false. The foreground flag stands
     * alone. The background flag is paired with the geofence's position report interval. The
     * processing parameter takes the distance trigger, the fixed 250 and the refresh interval.
     */
    private void update(GeodetectionSdkSetup geoSetup) {
        GeofenceSetup geofence = geoSetup.getGeofence();
        GeoDetectionParameter geoDetectionParameter = new GeoDetectionParameter(
                new LocationManagerParameter(
                        new LocationManagerFgParameter(geoSetup.canScanInForeground()),
                        new LocationManagerBgParameter(
                                geoSetup.canScanInBackground(),
                                new FuseLocationsManagerParameter(
                                        geofence.getPositionReportInterval())
                        )),
                new LocationProcessParameter(
                        geofence.getDistanceTrigger(),
                        250,
                        geofence.getRefreshInterval()));
        // The whole geodetection configuration is handed over in this single call.
        herowDetectionManager.updateGeoDetectionParameters(geoDetectionParameter);
    }
}
