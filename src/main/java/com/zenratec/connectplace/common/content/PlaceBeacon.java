/*
 * Place that also exposes an integer rssi reading.
 */
package com.zenratec.connectplace.common.content;

public interface PlaceBeacon extends Place {

    int getRssi();
}
