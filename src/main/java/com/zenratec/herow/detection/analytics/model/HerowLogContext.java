/*
 * Builds an app_mobile HerowLog that records the given context, the user's location and the list
 * of places, all held in a HerowLogDataContext.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

import java.util.List;

public class HerowLogContext extends HerowLog {
    public HerowLogContext(Context context, LocationWithContext userLocation, List<Place> places) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataContext(context, userLocation, places);
        setLogData(data);
    }
}
