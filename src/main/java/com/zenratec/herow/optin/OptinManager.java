/*
 * Owns the persisted OptinData, stored under one key in a DataHolder, and exposes opt-in checks
 * and updates. Each mutating call except reset saves immediately, and allOptinsAreUpdated also
 * notifies the registered listener. It also builds the GRPDUser and OptinState payloads, using a
 * phone id that falls back to the device id.
 */
package com.zenratec.herow.optin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OptinManager {
    private static final String TAG = OptinManager.class.getSimpleName();

    private static final String KEY_OPTINS = "com.zenratec.sdk.options";
    private final DataHolder dataHolder;

    private Context applicationContext;

    private OptinListener optinListener;

    private final OptinData optinData;

    private String email;

    @VisibleForTesting
    private String phoneId;

    public OptinManager(Context context, DataHolder dataHolder) {
        this.applicationContext = context.getApplicationContext();
        this.dataHolder = dataHolder;
        this.optinData = initializeOptinData(dataHolder);
    }

    private OptinData initializeOptinData(DataHolder dataHolder) {
        try {
            // Any exception while loading falls back to fresh defaults rather than failing
            // construction; nothing is written back until a later save.
            return dataHolder.loadObject(KEY_OPTINS, OptinData.class, new OptinData());
        } catch (Exception e) {
            Logger.d(TAG, "gson error...", e);
            return new OptinData();
        }
    }

    public void setOptinListener(OptinListener optinListener) {
        this.optinListener = optinListener;
    }

    public boolean isAuthorised(OPTIN optin) {
        return optinData.getStatus(optin);
    }

    public boolean optinsNeverAsked() {
        return !optinData.isAllGiven();
    }

    public void allOptinsAreUpdated() {
        optinData.updateAllGiven();
        // Saved before the listener runs, so the listener sees the given state already persisted.
        save();
        if (optinListener != null) {
            optinListener.onAllOptinsGiven();
        }
    }

    public GRPDUser getUser() {
        String id = getPhoneId();
        String email = getEmail();
        GRPDUser user = new GRPDUser(id, email);
        return user;
    }

    public OptinState getState() {
        String id = getPhoneId();
        // The list is new, but it holds the same OptinStatus objects as the stored data.
        List<OptinStatus> list = new ArrayList<>(optinData.getStatusAll().values());
        OptinState state = new OptinState(id, list);
        return state;
    }

    private String getPhoneId() {
        // A null or empty phone id falls back to the device id.
        return TextUtils.isEmpty(phoneId) ? Utils.getDeviceId(applicationContext) : phoneId;
    }

    private String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void save() {
        dataHolder.saveObject(KEY_OPTINS, optinData);
        dataHolder.apply();
    }

    public void updateOptin(OPTIN optin, boolean status) {
        optinData.updateOptin(optin, status);
        save();
    }

    public void setOptinWsStatus(OPTIN_WS_STATUS status) {
        optinData.setWsStatus(status);
        save();
    }

    OPTIN_WS_STATUS getOptinWsStatus() {
        return optinData.getWsStatus();
    }

    public void reset() {
        // Restores defaults in memory only; the stored copy changes on the next save.
        optinData.reset();
    }

    @VisibleForTesting
    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
