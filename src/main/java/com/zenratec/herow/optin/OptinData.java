/*
 * Persistable set of opt-in values, with one OptinStatus per OPTIN seeded from its default
 * permission, plus an all-given flag and the upload status. Changing a value marks the data as
 * waiting for upload, and reset rebuilds the defaults.
 */
package com.zenratec.herow.optin;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Reset;

import java.util.HashMap;
import java.util.Map;

public class OptinData implements Reset {

    private boolean allGiven;
    private Map<OPTIN, OptinStatus> statusAll;
    private OPTIN_WS_STATUS wsStatus;

    public OptinData() {
        statusAll = new HashMap<>();
        init();
    }

    private void init() {
        wsStatus = OPTIN_WS_STATUS.DONE;
        allGiven = false;

        statusAll = new HashMap<>();
        OPTIN[] values = OPTIN.values();

        for (OPTIN value : values) {
            OptinStatus o = new OptinStatus(value, value.isDefaultPermission());
            statusAll.put(value, o);
        }
    }

    @Override
    public void reset() {
        // init assigns a fresh map anyway, so clearing first only affects callers that still hold
        // the old map from getStatusAll.
        statusAll.clear();
        init();
    }

    public void updateOptin(OPTIN optin, boolean status) {
        final OptinStatus optinStatus = statusAll.get(optin);
        // Unknown opt-ins and unchanged values are ignored, so setting the same value twice does
        // not trigger a new upload.
        if (optinStatus != null && optinStatus.isValue() != status) {
            optinStatus.updateValue(status);
            wsStatus = OPTIN_WS_STATUS.WAITING_FOR_UPLOAD;
        }
    }

    public boolean isAllGiven() {
        return allGiven;
    }

    public void updateAllGiven() {
        // One-way: only reset sets it back to false.
        allGiven = true;
    }

    public boolean getStatus(OPTIN optin) {
        return statusAll.get(optin).isValue();
    }

    public OPTIN_WS_STATUS getWsStatus() {
        return wsStatus;
    }

    public void setWsStatus(OPTIN_WS_STATUS wsStatus) {
        this.wsStatus = wsStatus;
    }

    public Map<OPTIN, OptinStatus> getStatusAll() {
        return statusAll;
    }

    @NonNull
    @Override
    public String toString() {
        return "OptinData [ allGiven=" + allGiven + ", wsStatus=" + wsStatus + ", statusAll=" + statusAll + "]";
    }
}
