/*
 * Fills a location log entry with a subtype, optional content fields and an optional user
 * location. When the content has information, its place is read as a PlaceLocation. That place's
 * coordinates go into a nested map, and its distance and radius become top-level entries.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.analytics.model.HerowLogDataContent;
import com.zenratec.herow.analytics.model.HerowLogUtils;
import com.zenratec.herow.model.sdk.HerowContent;

import java.util.HashMap;
import java.util.Map;

public class HerowLogDataLocation extends HerowLogDataContent {
    public static final String LOCATION = "location";
    public static final String USER_LOCATION = "user_location";

    public HerowLogDataLocation(HerowLogData.SUB_TYPE subtype,
                                HerowContent herowContent) {
        // Delegates with a null user location, so no user_location entry is written.
        this(subtype, herowContent, null);
    }

    public HerowLogDataLocation(HerowLogData.SUB_TYPE subtype,
                                HerowContent herowContent,
                                LocationWithContext userLocation) {

        put("subtype", subtype);
        // Null content is skipped entirely; only the subtype and, when given, the user location
        // are written.
        if (herowContent != null) {
            convertLocationInformationToLog(herowContent);
        }

        if (userLocation != null) {
            put(USER_LOCATION, userLocation);
        }
    }

    private void convertLocationInformationToLog(HerowContent herowContent) {

        // Content without information adds nothing; the subtype stays as the only content-related
        // entry.
        if (herowContent.hasInformation()) {

            HerowLogUtils.convertHerowContentToLog(herowContent, this);

            // The place must be a PlaceLocation or null; any other type throws ClassCastException
            // here.
            PlaceLocation placeLocation = (PlaceLocation) herowContent.getPlace();

            if (placeLocation != null) {
                // Latitude and longitude are nested under location as lat and lng, while distance
                // and radius are written at the top level.
                Map location = new HashMap();
                location.put("lat", placeLocation.getLocation().getLatitude());
                location.put("lng", placeLocation.getLocation().getLongitude());
                put(LOCATION, location);
                put("distance", placeLocation.getDistance());
                put("radius", placeLocation.getRadius());
            }
        }
    }
}
