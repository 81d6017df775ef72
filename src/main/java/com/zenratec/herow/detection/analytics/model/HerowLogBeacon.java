/*
 * Wraps a HerowLogDataBeacon in an app_mobile HerowLog. One constructor logs only the nearby
 * beacons, and the others log a beacon subtype with its content and an optional list of beacons.
 * The two setters write into the same data object after construction.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.model.sdk.HerowContent;

import java.util.Collection;
import java.util.List;

public class HerowLogBeacon extends HerowLog {

    public HerowLogBeacon(Collection<Beacon> beaconsAround) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBeacon(beaconsAround);
        setLogData(data);
    }

    public HerowLogBeacon(HerowLogData.SUB_TYPE subtype, HerowContent herowContent) {
        // Passes a null beacon list, so no beacons_around entry is written.
        this(subtype, herowContent, null);
    }

    public HerowLogBeacon(HerowLogData.SUB_TYPE subtype, HerowContent herowContent, List<Beacon> beaconsAround) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBeacon(subtype, herowContent, beaconsAround);
        setLogData(data);
    }

    /**
     * Casts getData() to HerowLogDataBeacon, which relies on it returning the data set by a
     * constructor here; any other type would throw ClassCastException.
     */
    public void setRedirectType(HerowLogData.REDIRECT_TYPE redirectType) {
        ((HerowLogDataBeacon) getData()).setRedirectType(redirectType);
    }

    public void setFrom(String from) {
        ((HerowLogDataBeacon) getData()).setFrom(from);
    }
}
