package com.zenratec.herow.detection.parser;

import com.zenratec.connectplace.beacondetection.parser.BeaconParser;

/**
 * Eddystone TLM frames, read as extra data: version, battery, temperature, frame count, uptime.
 */
public class EsTlmParser extends BeaconParser {

    public EsTlmParser() {
        super();
        // The five d: ranges, bytes 3 to 15, give in order the values listed above.
        setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15");
    }
}
