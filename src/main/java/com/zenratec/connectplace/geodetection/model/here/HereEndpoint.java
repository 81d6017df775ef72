/*
 * Asks the HERE routing service for a pedestrian route through waypoints added beforehand. Callers
 * add waypoints in order and then call getRoute. getRoute appends mode and walking speed, blocks
 * while a worker thread fetches the JSON, maps the first route with Gson, and resets the builder
 * and counter. Builder, counter and response are instance state, so one instance serves one
 * request at a time.
 */
package com.zenratec.connectplace.geodetection.model.here;

import android.content.Context;
import android.location.Location;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.here.routing.Route;
import com.zenratec.connectplace.geodetection.utils.ConnectivityUtils;
import com.zenratec.connectplace.geodetection.utils.NetworkUtils;
import com.zenratec.connectplace.geodetection.utils.URLBuilder;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HereEndpoint {

    private static final String TAG = "HereEndpoint";

    private final String appId = "YOUR_HERE_APP_ID";
    private final String appCode = "YOUR_HERE_APP_CODE";

    private final String url = "https://route.cit.api.here.com/routing/7.2/calculateroute.json";
    /**
     * Numbers waypoint parameters from 0 and is reset by clean.
     */
    private int waypointCounter = 0;
    private JSONObject jsonObject;
    private Gson gson = new Gson();

    private URLBuilder urlBuilder = URLBuilder.from(url)
            .addParameter("app_id", appId)
            .addParameter("app_code", appCode);

    /**
     * Adds the next numbered parameter, e.g. a first call at 52.5,13.4 gives
     * waypoint0=geo!52.5,13.4 and the next call gives waypoint1.
     */
    public void addWaypoint(Location location) {
        String waypoint = "waypoint" + waypointCounter;
        String geo = "geo!" + location.getLatitude() + "," + location.getLongitude();
        urlBuilder.addParameter(waypoint, geo);
        waypointCounter++;
    }

    public Route getRoute(Context context, double walkingSpeed) {
        Route route = null;

        // Appended here rather than at construction, so these parameters follow every waypoint
        // already added.
        urlBuilder.addParameter("mode", "fastest;pedestrian");
        urlBuilder.addParameter("walkSpeed", "" + walkingSpeed);

        final String finalURL = urlBuilder.build();
        // Only load data when the device is online
        if (ConnectivityUtils.isOnline(context)) {
            // Returns only once the worker thread has stored the response in jsonObject.
            getData(finalURL);
            try {
                // Extract the first route from the response
                JSONObject responseObject = (JSONObject) jsonObject.get("response");
                JSONArray routeArrayObject = (JSONArray) responseObject.get("route");
                String jsonRoute = routeArrayObject.get(0).toString();

                // Create Route object
                route = gson.fromJson(jsonRoute, Route.class);
                Logger.d(TAG, route.summary().toString());
            } catch (JSONException e) {
                Logger.d(TAG, e.getMessage());
            } finally {
                // Runs after both success and a JSONException, so the next call starts with no
                // waypoints.
                clean();
            }
        }
        return route;
    }

    private void getData(final String finalURL) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                jsonObject = NetworkUtils.getJsonData(finalURL);
            }
        });
        thread.start();
        try {
            // join makes the caller wait for the fetch, while the request itself still runs off
            // the calling thread.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void clean() {
        urlBuilder = URLBuilder.from(url)
                .addParameter("app_id", appId)
                .addParameter("app_code", appCode);
        waypointCounter = 0;
        jsonObject = null;
    }
}
