/*
 * Holds the analytics settings: a network choice, a log count limit, a time limit, whether the
 * advertising id is enabled, and log types to leave out. Each shorter constructor passes its
 * arguments and defaults for the rest to the next longer one. The no-argument form ends with
 * Network.ALL, 30 logs, a time of 25 * 1000, no advertising id and an empty disabled list.
 */
package com.zenratec.herow.analytics.model;

import com.zenratec.util.connection.Network;

public class AnalyticSdkSetup {

    private static final int DEFAULT_MAX_LOGS = 30;
    private static final int DEFAULT_MAX_TIME = 25 * 1000;

    public static final String JSON_FIELD = "analytic";

    private Network network;
    private int maxLogs;
    private int maxTime;
    private boolean enableIdfa;
    private String[] disabledLogTypes;

    public AnalyticSdkSetup(Network network, int maxLogs, int maxTime, boolean enableIdfa, String[] disabledLogTypes) {
        this.network = network;
        this.maxLogs = maxLogs;
        this.maxTime = maxTime;
        this.enableIdfa = enableIdfa;
        this.disabledLogTypes = disabledLogTypes;
    }

    public AnalyticSdkSetup(Network network, int maxLogs, int maxTime) {
        this(network, maxLogs, maxTime, false, new String[0]);
    }

    public AnalyticSdkSetup(Network network) {
        this(network, DEFAULT_MAX_LOGS, DEFAULT_MAX_TIME);
    }

    /**
     * Gson, as used by AnalyticSdkUpdater, calls this no-argument constructor when one exists, so
     * fields missing from the JSON keep these defaults.
     */
    public AnalyticSdkSetup() {
        this(Network.ALL);
    }

    public Network getNetwork() {
        return network;
    }

    public int getMaxLogs() {
        return maxLogs;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public boolean isIdfaEnable() {
        return enableIdfa;
    }

    public String[] getDisabledLogTypes() {
        return disabledLogTypes;
    }
}
