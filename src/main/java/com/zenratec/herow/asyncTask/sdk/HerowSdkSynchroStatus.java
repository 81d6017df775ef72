package com.zenratec.herow.asyncTask.sdk;

import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.herow.model.sdk.HerowSdkSetup;

/**
 * State of the configuration synchronisation: whether a configuration was loaded, when the next
 * one is due (epoch ms) and its default language, kept in the data holder. A run in progress is
 * known to this process only, so a run cut short by the process's end is not waited for.
 */
public class HerowSdkSynchroStatus implements Reset {

    private static final String KEY_LOADED = "com.zenratec.herow.synchro.loaded";
    private static final String KEY_NEXT_UPDATE_TIME = "com.zenratec.herow.synchro.nextUpdateTime";
    private static final String KEY_DEFAULT_LANG = "com.zenratec.herow.synchro.defaultLang";

    private final DataHolder dataHolder;
    /**
     * Volatile so other threads see the flag at once; it lives in memory only and is lost with the
     * process.
     */
    private volatile boolean workInProgress;

    public HerowSdkSynchroStatus(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public boolean isLoaded() {
        return dataHolder.getBoolean(KEY_LOADED, false);
    }

    public long getNextUpdateTime() {
        // 0 when never set, so a configuration is due at once on first use.
        return dataHolder.getLong(KEY_NEXT_UPDATE_TIME, 0);
    }

    public String getDefaultLang() {
        return dataHolder.getString(KEY_DEFAULT_LANG, null);
    }

    public boolean isWorkInProgress() {
        return workInProgress;
    }

    public void workIsInProgress() {
        workInProgress = true;
    }

    /**
     * The next configuration is due.
     */
    public boolean isTimeToUpdate() {
        return System.currentTimeMillis() >= getNextUpdateTime();
    }

    /**
     * A run should start now: none is under way, and a configuration is due or was never loaded.
     */
    public boolean isTimeToRefresh() {
        // A run under way is never doubled, even when a configuration is due.
        return !workInProgress && (isTimeToUpdate() || !isLoaded());
    }

    /**
     * The configuration's default language, which its parts read while they are applied.
     */
    void setDefaultLang(String defaultLang) {
        dataHolder.putString(KEY_DEFAULT_LANG, defaultLang);
        // Applied at once because the configuration's parts read it right after, while they are
        // applied.
        dataHolder.apply();
    }

    /**
     * A run ended with this configuration applied.
     */
    void workSucceeded(HerowSdkSetup herowSdkSetup) {
        dataHolder.putBoolean(KEY_LOADED, true);
        // Stored only on success; after a failure the old time stays and isTimeToUpdate keeps
        // asking for a run.
        dataHolder.putLong(KEY_NEXT_UPDATE_TIME, herowSdkSetup.getNextSchedulingTime());
        dataHolder.apply();
        // Cleared after the new time is stored, so isTimeToRefresh cannot see the run over while
        // the old time still holds.
        workInProgress = false;
    }

    void workFailed() {
        workInProgress = false;
    }

    @Override
    public void reset() {
        dataHolder.remove(KEY_LOADED);
        dataHolder.remove(KEY_NEXT_UPDATE_TIME);
        dataHolder.remove(KEY_DEFAULT_LANG);
        dataHolder.apply();
        // Also forgets a run under way in this process.
        workInProgress = false;
    }
}
