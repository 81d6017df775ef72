/*
 * An app_mobile analytics log of a location event for a piece of content, optionally with the
 * location and its context. Both constructors install location log data, which the two setters
 * then reach by casting the result of getData().
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.model.sdk.HerowContent;

public class HerowLogLocation extends HerowLog {

    public HerowLogLocation(HerowLogData.SUB_TYPE state, HerowContent herowContent) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataLocation(state, herowContent));
    }

    public HerowLogLocation(HerowLogData.SUB_TYPE state, HerowContent herowContent, LocationWithContext location) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataLocation(state, herowContent, location));
    }

    /**
     * The cast assumes the data is still the location data set by a constructor; any other data
     * type set later would throw ClassCastException here and in setFrom.
     */
    public void setRedirectType(HerowLogData.REDIRECT_TYPE redirectType) {
        ((HerowLogDataLocation) getData()).setRedirectType(redirectType);
    }

    public void setFrom(String from) {
        ((HerowLogDataLocation) getData()).setFrom(from);
    }
}
