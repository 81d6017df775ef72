package com.zenratec.connectplace.beacondetection;

/**
 * Exception thrown if bluetooth is not available or in an invalid state
 */
public class BleNotAvailableException extends RuntimeException {
    /**
     * The exception is unchecked, so callers of checkAvailability are not forced to handle it.
     */
    private static final long serialVersionUID = 2242747823097637729L;

    public BleNotAvailableException(String message) {
        super(message);
    }
}
