/*
 * Logs which beacons are around whenever that set changes. Each proximity update is filtered down
 * to its beacon places and compared with the previous filtered list. Only a difference sends a
 * beacon log, and that filtered list then becomes the new reference.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ListUtils;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogBeacon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LogGeneratorBeaconsAround implements PlaceInProximity {

    /**
     * Starts empty, so the first update holding any beacon is logged, while an update with no
     * beacons matches it and sends nothing.
     */
    private List<PlaceBeacon> previousList;
    private final AnalyticsManager analyticsManager;

    public LogGeneratorBeaconsAround(AnalyticsManager analyticsManager) {
        previousList = new ArrayList<>();
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void placesInProximity(@NonNull List<Place> beacons) {
        List<PlaceBeacon> placesEntry = extractPlacesBeacon(beacons);
        if (!ListUtils.isEquals(previousList, placesEntry)) {
            analyticsManager.sendLog(new HerowLogBeacon((Collection) placesEntry));
            previousList = placesEntry;
        }

    }

    /**
     * Keeps only the PlaceBeacon entries, in their original order, and drops every other place
     * type.
     */
    private List<PlaceBeacon> extractPlacesBeacon(List<Place> rawPlaces) {
        List<PlaceBeacon> placeBeacons = new ArrayList<>();
        for (Place place : rawPlaces) {
            if (place instanceof PlaceBeacon) {
                placeBeacons.add((PlaceBeacon) place);
            }
        }
        return placeBeacons;
    }
}
