/*
 * Shared key names and converters that turn beacons, place locations and content into the maps
 * stored in analytics log data. The beacon and location converters return a new map, or null for
 * null input. The content converter instead writes into a map the caller passes, such as a
 * HerowLogDataContent, and adds nothing when the content has no information. The log data classes
 * in this package use these key constants, so they spell shared fields the same way.
 */
package com.zenratec.herow.analytics.model;

import android.location.Location;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.herow.model.Access;
import com.zenratec.herow.model.FullPoi;
import com.zenratec.herow.model.sdk.HerowContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class HerowLogUtils {

    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String RADIUS = "radius";
    public static final String DISTANCE = "distance";
    public static final String RSSI = "rssi";
    public static final String UUID = "uuid";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    public static final String TX_POWER = "tx_power";

    public static final String ACCESS_ID = "access_id";
    public static final String ACCESS_NAME = "access_name";
    public static final String PLACE_ID = "place_id";
    public static final String URL = "url";
    public static final String TECHNO_HASH = "techno_hash";
    public static final String TECHNO_TYPE = "techno_type";
    public static final String POI_ID = "poi_id";
    public static final String POI_NAME = "poi_name";
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String CAMPAIGN_NAME = "campaign_name";

    public static final String TAG = "tag";
    public static final String ISONEXIT = "is_exit_notification";
    public static final String ISPERSISTENT = "is_persistent_notification";


    public static final String PUSH_ID = "push_id";


    /**
     * Null beacons are skipped, so the list can be shorter than the input even though its capacity
     * is sized for all of them. An empty collection gives an empty list, never null.
     */
    public static @NonNull
    List<HashMap<String, Object>> getBeaconsAround(Collection<Beacon> beacons) {
        List<HashMap<String, Object>> hashMaps = new ArrayList<>(beacons.size());
        for (Beacon beacon : beacons) {
            HashMap<String, Object> logBeacon = HerowLogUtils.convertBeaconToLogBeaconAround(beacon);
            if (logBeacon != null) {
                hashMaps.add(logBeacon);
            }
        }
        return hashMaps;
    }

    /**
     * Missing identifiers become empty strings rather than null, so the uuid, major and minor keys
     * are always present. rssi, tx_power and distance are stored as the beacon returns them.
     */
    public static HashMap<String, Object> convertBeaconToLogBeaconAround(Beacon beacon) {
        HashMap<String, Object> hashMap = null;
        if (beacon != null) {
            hashMap = new HashMap<>();
            hashMap.put(HerowLogUtils.UUID, beacon.getId1() == null ? "" : beacon.getId1().toString());
            hashMap.put(HerowLogUtils.MAJOR, beacon.getId2() == null ? "" : beacon.getId2().toString());
            hashMap.put(HerowLogUtils.MINOR, beacon.getId3() == null ? "" : beacon.getId3().toString());
            hashMap.put(HerowLogUtils.RSSI, beacon.getRssi());
            hashMap.put(HerowLogUtils.TX_POWER, beacon.getTxPower());
            hashMap.put(HerowLogUtils.DISTANCE, beacon.getDistance());
        }
        return hashMap;
    }

    /**
     * Latitude and longitude come from the place's Location, so getLocation() must return non-null
     * for a non-null place. The distance key is the same one the beacon map uses.
     */
    public static HashMap<String, Object> convertToLocationLog(PlaceLocation placeLocation) {
        HashMap<String, Object> hashMap = null;
        if (placeLocation != null) {
            hashMap = new HashMap<>();
            hashMap.put(HerowLogUtils.PLACE_ID, placeLocation.getId());
            Location location = placeLocation.getLocation();
            hashMap.put(HerowLogUtils.LATITUDE, location.getLatitude());
            hashMap.put(HerowLogUtils.LONGITUDE, location.getLongitude());
            hashMap.put(HerowLogUtils.RADIUS, placeLocation.getRadius());
            hashMap.put(HerowLogUtils.DISTANCE, placeLocation.getDistance());
        }
        return hashMap;
    }


    /**
     * Writes into the given map instead of returning one, and content that is null or has no
     * information leaves the map untouched. Otherwise access and poi are used without null checks,
     * so when hasInformation is true both must be non-null.
     */
    public static void convertHerowContentToLog(HerowContent content, HashMap<String, Object> hashMap) {
        if (content == null || !content.hasInformation()) {
            return;
        }
        Access access = content.getAccess();
        FullPoi fullPoi = content.getPoi();
        hashMap.put(HerowLogUtils.ISONEXIT, content.isOnExit());
        hashMap.put(HerowLogUtils.ISPERSISTENT, content.isPersistent());
        hashMap.put(HerowLogUtils.ACCESS_NAME, access.getName());
        hashMap.put(HerowLogUtils.ACCESS_ID, access.getId());
        hashMap.put(HerowLogUtils.POI_ID, fullPoi.getId());
        hashMap.put(HerowLogUtils.POI_NAME, fullPoi.getName());
        hashMap.put(HerowLogUtils.URL, access.getRedirectUrl());
        hashMap.put(HerowLogUtils.TAG, content.getTag());

        // The technology hash and type are added only when the content identifies its technology
        // type. The hash comes from the technology that matches getType.
        if (content.identifyTechnologyType()) {
            hashMap.put(HerowLogUtils.TECHNO_HASH, content.findTechnology(content.getType()).getHash());
            hashMap.put(HerowLogUtils.TECHNO_TYPE, content.getType());
        }
        // The campaign keys are optional and are left out entirely when the content has no
        // campaign.
        if (content.getCampaign() != null) {
            hashMap.put(HerowLogUtils.CAMPAIGN_ID, content.getCampaign().getId());
            hashMap.put(HerowLogUtils.CAMPAIGN_NAME, content.getCampaign().getName());
        }
    }
}
