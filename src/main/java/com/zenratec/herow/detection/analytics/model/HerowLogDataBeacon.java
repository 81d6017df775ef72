/*
 * Fills a beacon log entry with a subtype, optional content fields and an optional list of nearby
 * beacons. The list is converted by HerowLogUtils.getBeaconsAround. Content is added only when it
 * carries information; in that case the content place is logged under the beacon key.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.analytics.model.HerowLogDataContent;
import com.zenratec.herow.analytics.model.HerowLogUtils;
import com.zenratec.herow.model.sdk.HerowContent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class HerowLogDataBeacon extends HerowLogDataContent {
    public static final String BEACONS_AROUND = "beacons_around";
    public static final String BEACON = "beacon";

    public HerowLogDataBeacon(Collection<Beacon> beaconsAround) {
        // The first constructor always uses the BEACONS_AROUND subtype, whatever beacons are
        // passed.
        put("subtype", HerowLogData.SUB_TYPE.BEACONS_AROUND);
        // A null collection leaves out the beacons_around key instead of storing null.
        if (beaconsAround != null) {
            put(BEACONS_AROUND, HerowLogUtils.getBeaconsAround(beaconsAround));
        }
    }

    public HerowLogDataBeacon(HerowLogData.SUB_TYPE subtype, HerowContent herowContent, List<Beacon> beaconsAround) {
        put("subtype", subtype);
        if (herowContent != null) {
            convertBeaconInformationToLog(herowContent, this);
        }

        if (beaconsAround != null) {
            put(BEACONS_AROUND, HerowLogUtils.getBeaconsAround(beaconsAround));
        }
    }

    /**
     * Takes the target as a HashMap so this object can pass itself in. When hasInformation is
     * false, nothing is written.
     */
    private void convertBeaconInformationToLog(HerowContent herowContent, HashMap<String, Object> beacon) {

        if (herowContent.hasInformation()) {

            HerowLogUtils.convertHerowContentToLog(herowContent, beacon);

            // The content's place must be a Beacon, or this cast throws ClassCastException.
            Beacon placeBeacon = (Beacon) herowContent.getPlace();

            beacon.put(BEACON, HerowLogUtils.convertBeaconToLogBeaconAround(placeBeacon));
        }
    }
}
