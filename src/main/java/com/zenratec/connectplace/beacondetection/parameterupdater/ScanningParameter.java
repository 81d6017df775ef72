/*
 * Holds two ScanningPeriodParameter values, one for the foreground and one for the background,
 * both fixed at construction and shown in toString.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;

/**
 * Scan periods: the foreground ones, which the configuration leaves unset, and the background ones.
 */
public class ScanningParameter {
    private final ScanningPeriodParameter foregroundScanningPeriodParameter;
    private final ScanningPeriodParameter scanningPeriodParameter;

    public ScanningParameter(Context context, ScanningPeriodParameter foregroundScanningPeriodParameter, ScanningPeriodParameter scanningPeriodParameter) {
        this.foregroundScanningPeriodParameter = foregroundScanningPeriodParameter;
        this.scanningPeriodParameter = scanningPeriodParameter;
    }

    /**
     * @return the background scan periods
     */
    public ScanningPeriodParameter getScanningPeriodParameter() {
        // Callers that need the scan and wait durations in milliseconds read them from the
        // returned object's getScanningPeriod and getWaitingPeriod.
        return scanningPeriodParameter;
    }

    @Override
    public String toString() {
        return "ScanningParameter{foreground=" + foregroundScanningPeriodParameter + ", background=" + scanningPeriodParameter + '}';
    }
}
