package com.zenratec.herow.analytics.model;

import android.content.Context;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.herow.optin.OPTIN;
import com.zenratec.herow.timefix.ServerTimeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Payload of one analytics log. Every log puts its SUB_TYPE under "subtype".
 */
public class HerowLogData extends HashMap<String, Object> {

    public static final String TIME_IN_DB = "time_in_db";
    public static final String HEROW_ID = "herow_id";
    public static final String USER_DATA_OPTIN = "optin_user_data";
    public static final String APP_STATE = "app_state";
    public static final String APPLICATION = "application";
    public static final String NEARBY_PLACES = "nearby_places";

    /**
     * Kind of log; its name is what the server's disabledLogTypes lists.
     */
    public enum SUB_TYPE {
        /**
         * These names are compared against the server's disabledLogTypes, so renaming one stops
         * the server from disabling it.
         */
        BEACONS_AROUND(OPTIN.USER_DATA),
        BEACON_ALERT(OPTIN.USER_DATA),
        BEACON_ENTER_REGION(OPTIN.USER_DATA),
        BEACON_EXIT_REGION(OPTIN.USER_DATA),
        BEACON_NOTIFICATION(OPTIN.USER_DATA),
        BEACON_WELCOME_NOTIFICATION(OPTIN.USER_DATA),
        CONTEXT(OPTIN.USER_DATA),
        ENTER_NOTIFICATION_FILTER(OPTIN.USER_DATA),
        ENTER_WELCOME_NOTIFICATION_FILTER(OPTIN.USER_DATA),
        GEOFENCE_ZONE_ALERT(OPTIN.USER_DATA),
        GEOFENCE_ZONE_NOTIFICATION(OPTIN.USER_DATA),
        GEOFENCE_ZONE_WELCOME_NOTIFICATION(OPTIN.USER_DATA),
        LOAD_CONTENT(OPTIN.USER_DATA),
        PUSH_NOTIFICATION(OPTIN.USER_DATA),
        REDIRECT(OPTIN.USER_DATA),
        // states of the device and of the SDK, which hold no user data
        BLE_STATUS,
        BUCKET_STATUS,
        FOREGROUND_TIMEOUT,
        FOREGROUND_UPDATE,
        FUSE_STATUS,
        LOCATION_STATUS,
        NETWORK_ERROR,
        NOTIFICATION_STATUS,
        POWER_SAVER_STATUS,
        SCAN_FAIL,
        WIFI_STATUS;

        /**
         * Empty for the state types, which are declared without opt-ins and so need none to be
         * sent.
         */
        private final OPTIN[] optins;

        SUB_TYPE(OPTIN... optins) {
            this.optins = optins;
        }

        /**
         * @return the opt-ins that must all be granted for the log to be sent
         */
        public OPTIN[] getOptins() {
            // Returns the array itself, not a copy; writing to it changes the constant for every
            // caller.
            return optins;
        }
    }

    /**
     * What a redirect log comes from.
     */
    public enum REDIRECT_TYPE {
        NOTIFICATION,
        WELCOME_NOTIFICATION
    }

    public HerowLogData() {
    }

    /**
     * Adds the fields common to every log, once, before it is stored. The time spent in the
     * database is -1 until the upload fills it in.
     */
    public void enrich(Context context, ServerTimeProvider serverTimeProvider, String herowId, boolean isUserDataOptin, String appState) {
        // Stored as an Integer, since the literal is an int.
        put(TIME_IN_DB, -1);
        put(HEROW_ID, herowId);
        put(USER_DATA_OPTIN, isUserDataOptin);
        put(APP_STATE, appState);
        // The package name of the app the SDK runs in.
        put(APPLICATION, context.getPackageName());
    }

    /**
     * Stores the places around: locations with their position, beacons with their signal.
     */
    public void addNearbyPlaces(List<Place> places) {
        List<HashMap<String, Object>> nearbyPlaces = new ArrayList<>();
        // A null list still stores an empty one, so the key is always present after this call.
        if (places != null) {
            for (Place place : places) {
                // Places that are neither a location nor a beacon are left out.
                if (place instanceof PlaceLocation) {
                    nearbyPlaces.add(HerowLogUtils.convertToLocationLog((PlaceLocation) place));
                } else if (place instanceof Beacon) {
                    nearbyPlaces.add(HerowLogUtils.convertBeaconToLogBeaconAround((Beacon) place));
                }
            }
        }
        put(NEARBY_PLACES, nearbyPlaces);
    }
}
