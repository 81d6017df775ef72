package com.zenratec.herow.detection.bridge;

import com.zenratec.herow.detection.parser.AppleBeacon;
import com.zenratec.herow.model.sdk.Technology;

/**
 * Keeps a beacon's uuid, major and minor; the type is always BEACON.
 */
public class HerowAppleBeacon {

    private final String uuid;
    private final String major;
    private final String minor;
    private final Technology.TYPE type;

    public HerowAppleBeacon(AppleBeacon appleBeacon) {
        this.uuid = appleBeacon.getUuid();
        this.major = appleBeacon.getMajor();
        this.minor = appleBeacon.getMinor();
        this.type = Technology.TYPE.BEACON;
    }
}
