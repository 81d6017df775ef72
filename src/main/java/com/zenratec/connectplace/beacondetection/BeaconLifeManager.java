/*
 * Interface with two callbacks: scheduling the next alive check and adding time to beacons' life.
 */
package com.zenratec.connectplace.beacondetection;

public interface BeaconLifeManager {
    void nextCheckAlive(boolean checkForegroundBeaconsLife);
    void addTimeToBeaconsLife(long previousTime);
}
