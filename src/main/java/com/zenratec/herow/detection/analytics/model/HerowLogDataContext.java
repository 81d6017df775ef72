/*
 * Records a context snapshot under the CONTEXT subtype: the context goes under lastContext and the
 * user location under lastLocation.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.herow.analytics.model.HerowLogData;

import java.util.List;

public class HerowLogDataContext extends HerowLogData {
    public static final String KEY_CONTEXT = "lastContext";
    public static final String KEY_LOCATION = "lastLocation";

    public HerowLogDataContext(Context context,
                        LocationWithContext userLocation,
                        List<Place> places) {
        put("subtype", SUB_TYPE.CONTEXT);
        put(KEY_CONTEXT, context);
        put(KEY_LOCATION, userLocation);
        // The list of places is handed to the inherited addNearbyPlaces; the context and location
        // are stored without any null check.
        addNearbyPlaces(places);
    }
}
