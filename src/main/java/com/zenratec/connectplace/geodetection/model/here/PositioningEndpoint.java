/*
 * Sends collected cell and Wi-Fi data to the HERE positioning service and passes the returned
 * position on. postMobile returns at once. A background thread posts the Gson JSON of the
 * NetworkPositioning, reads the response's location object, hands it to
 * LocationUtils.buildLocationResult tagged as mobile, and then clears the NetworkCollector.
 */
package com.zenratec.connectplace.geodetection.model.here;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.here.positioning.NetworkPositioning;
import com.zenratec.connectplace.geodetection.model.here.positioning.PositioningLocation;
import com.zenratec.connectplace.geodetection.network.NetworkCollector;
import com.zenratec.connectplace.geodetection.utils.LocationUtils;
import com.zenratec.connectplace.geodetection.utils.NetworkUtils;
import com.zenratec.connectplace.geodetection.utils.URLBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PositioningEndpoint {

    private static final String TAG = "PositioningEndpoint";

    private final String appId = "YOUR_HERE_APP_ID";
    private final String appCode = "YOUR_HERE_APP_CODE";
    private final String url = "https://pos.api.here.com/positioning/v1/locate";
    private JSONObject jsonObject;
    private final Gson gson = new Gson();

    /**
     * Holds only the fixed credentials and is never changed, so every build gives the same URL.
     */
    private final URLBuilder urlBuilder = URLBuilder.from(url)
            .addParameter("app_id", appId)
            .addParameter("app_code", appCode);

    public void postMobile(final NetworkPositioning networkPositioning) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d(TAG, gson.toJson(networkPositioning));
                    jsonObject = new JSONObject(NetworkUtils.postData(urlBuilder.build(), gson.toJson(networkPositioning)));
                    PositioningLocation positioningLocation = gson.fromJson(jsonObject.get("location").toString(), PositioningLocation.class);
                    Logger.d(TAG, "fromJson(PositioningLocation): " + positioningLocation);
                    // The result leaves through LocationUtils rather than a return value, because
                    // the caller has already returned.
                    LocationUtils.buildLocationResult("mobile", positioningLocation);
                    // Skipped when a JSONException is thrown earlier in the try block.
                    NetworkCollector.clean();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
