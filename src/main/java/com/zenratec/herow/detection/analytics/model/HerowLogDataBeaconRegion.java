/*
 * Logs a beacon region as its subtype, unique id and its three identifiers, written under the
 * uuid, major and minor keys.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.beacondetection.Region;
import com.zenratec.herow.analytics.model.HerowLogData;

public class HerowLogDataBeaconRegion extends HerowLogData {

    public static final String UNIQUE_ID = "unique_id";
    public static final String UUID = "uuid";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";

    public HerowLogDataBeaconRegion(SUB_TYPE type, Region region) {
        super();
        put("subtype", type);
        put(UNIQUE_ID, region.getUniqueId());
        // Each missing identifier is written as an empty string rather than null. For example, a
        // region with only id1 set logs major and minor as "". The region itself must be non-null.
        put(UUID, region.getId1() == null ? "" : region.getId1().toString());
        put(MAJOR, region.getId2() == null ? "" : region.getId2().toString());
        put(MINOR, region.getId3() == null ? "" : region.getId3().toString());
    }
}
