package com.zenratec.connectplace.beacondetection;

/**
 * Bean that provide information for scanning
 *
 */
public class ScanPeriod {

    /**
     * Each cycle always leaves a short pause between scans.
     */
    private static final long MINIMUM_BETWEEN_TIME = 300l; // in milliseconds
    private static final long MINIMUM_REPEAT_TIME = 6000l; // in milliseconds

    private final long scanPeriod;
    private final long betweenScanPeriod;

    /**
     * Create a ScanPeriod
     *
     * @param scanPeriod        in millisecond
     * @param betweenScanPeriod in millisecond
     */
    public ScanPeriod(long scanPeriod, long betweenScanPeriod) {
        // The gap between scans is raised to at least 300 ms, and this is done first because the
        // scan period below is computed from the clamped gap.
        this.betweenScanPeriod = Math.max(MINIMUM_BETWEEN_TIME, betweenScanPeriod);
        // A full cycle (scan plus gap) is kept to at least 6000 ms by lengthening the scan. For
        // example, (1000, 200) becomes a 300 ms gap and a 5700 ms scan, while (8000, 1000) is kept
        // as given.
        if (scanPeriod + this.betweenScanPeriod < MINIMUM_REPEAT_TIME) {
            this.scanPeriod = MINIMUM_REPEAT_TIME - this.betweenScanPeriod;
        } else {
            this.scanPeriod = scanPeriod;
        }
    }

    /**
     * @return in millisecond
     */
    public long getScanPeriod() {
        return scanPeriod;
    }

    /**
     * @return in millisecond
     */
    public long getBetweenScanPeriod() {
        return betweenScanPeriod;
    }
}
