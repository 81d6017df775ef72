package com.zenratec.connectplace.beacondetection.parameterupdater;

/**
 * A scan duration and the wait between scans, in milliseconds; filled by Gson from the
 * configuration.
 */
public class ScanningPeriodParameter {
    /**
     * Both stay 0 when the configuration omits them, since Gson sets only the fields present.
     */
    private long scanningPeriod;
    private long waitingPeriod;

    public long getScanningPeriod() {
        return scanningPeriod;
    }

    public long getWaitingPeriod() {
        return waitingPeriod;
    }

    @Override
    public String toString() {
        return "ScanningPeriodParameter{scanningPeriod=" + scanningPeriod + ", waitingPeriod=" + waitingPeriod + '}';
    }
}
