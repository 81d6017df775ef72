/*
 * Snapshot of a phone id and its list of opt-in statuses, built by OptinManager.getState; toString
 * prints both for logging.
 */
package com.zenratec.herow.optin;

import androidx.annotation.NonNull;

import java.util.List;

public class OptinState {
    private String phoneId;
    private List<OptinStatus> optins;

    public OptinState(String phoneId, List<OptinStatus> optins) {
        this.phoneId = phoneId;
        this.optins = optins;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public List<OptinStatus> getOptins() {
        return optins;
    }

    @NonNull
    @Override
    public String toString() {
        return "OptinState [ phoneId='" + phoneId + "', optins=" + optins + " ]";
    }
}
