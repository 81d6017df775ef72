/*
 * Tells which payload a BluetoothMessage carries and which listener branch runs.
 */
package com.zenratec.connectplace.beacondetection.scanner.message;

public enum BluetoothMessageType {
    SINGLE_RESULT,
    LIST_RESULT,
    ERROR
}
