/*
 * Builds an app_mobile HerowLog whose data records a beacon region event of the given subtype.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.beacondetection.Region;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogBeaconRegion extends HerowLog {

    public HerowLogBeaconRegion(HerowLogData.SUB_TYPE subtype, Region region) {
        super(TYPE.app_mobile);
        HerowLogData data = new HerowLogDataBeaconRegion(subtype, region);
        setLogData(data);
    }
}
