/*
 * Holds the identifiers and preferences that describe the current user and device, mirrors each
 * one into DataHolder under a userinfo.* key, and uses needToBeSend to track whether the server
 * copy is stale. The constructor restores stored values and falls back to defaults. The
 * change-checked setters (custom id, push id, device id, language) persist the new value and raise
 * needToBeSend, and setNeedToBeSend lowers it. Opt-in states come from the opt-in manager in
 * HerowInitializer and are re-read through refreshOptin.
 */
package com.zenratec.herow.herowId;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.optin.OptinStatus;
import com.zenratec.util.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UserInfo implements Reset {


    private static final String KEY_AD_ID = "userinfo.ad.id";
    private static final String KEY_AD_STATUS = "userinfo.ad.status";
    private static final String KEY_CUSTOM_ID = "userinfo.custom.id";
    private static final String KEY_PUSH_ID = "userinfo.push.id";
    private static final String KEY_DEVICE_ID = "userinfo.device.id";
    private static final String KEY_HEROW_ID = "userinfo.herow.id";
    private static final String KEY_LANGUAGE = "userinfo.lang";
    private static final String KEY_NEED_TO_BE_SEND = "userinfo.need.change";

    private final DataHolder dataHolder;
    @Expose
    private List<OptinStatus> optins;

    private String deviceId;

    @Expose
    @SerializedName("adId")
    private String advertiserId;
    @Expose
    @SerializedName("adStatus")
    private boolean advertiserStatus;
    @Expose
    private String customId;
    @Expose
    private String pushId;
    @Expose
    @SerializedName("lang")
    private String language;
    private String herowId;
    // true if the application is debuggable
    private boolean pushOnDevMode;

    /**
     * Defaults to true on first run and after reset, so user data counts as unsent until the flag
     * is cleared.
     */
    private boolean needToBeSend;

    /**
     * Each value is read from storage with a default; custom, push, herow and advertiser ids
     * default to null and advertiser status to false.
     */
    public UserInfo(Context context, DataHolder dataHolder) {
        this.dataHolder = dataHolder;

        // Retrieve optins if HerowInitializer is already initialised
       optins = getOptins();

        this.language = dataHolder.getString(KEY_LANGUAGE, getDefaultLanguage());
        this.customId = dataHolder.getString(KEY_CUSTOM_ID, null);
        this.pushId = dataHolder.getString(KEY_PUSH_ID, null);
        // The fallback is evaluated on every construction, so Utils.getDeviceId runs even when a
        // stored id exists.
        this.deviceId = dataHolder.getString(KEY_DEVICE_ID, Utils.getDeviceId(context));
        this.herowId = dataHolder.getString(KEY_HEROW_ID, null);
        this.advertiserId = dataHolder.getString(KEY_AD_ID, null);
        this.advertiserStatus = dataHolder.getBoolean(KEY_AD_STATUS, false);
        this.needToBeSend = dataHolder.getBoolean(KEY_NEED_TO_BE_SEND, true);

        // pushOnDevMode follows the FLAG_DEBUGGABLE bit of the host application and is not
        // persisted.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            pushOnDevMode = true;
        } else {
            pushOnDevMode = false;
        }
    }

    private String getDefaultLanguage(){
        return Locale.getDefault().getISO3Language();
    }

    /**
     * Returns null when HerowInitializer isn't created yet; otherwise returns the opt-in manager's
     * current list.
     */
    @Nullable
    private List<OptinStatus> getOptins() {
        HerowInitializer initializer = HerowInitializer.getInstance();

        List<OptinStatus> optins = null;
        if (initializer != null) {
            optins = initializer.getOptinManager().getState().getOptins();
        }
        return optins;
    }

    public void refreshOptin() {
        optins = getOptins();
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Null-safe inequality used to skip redundant writes: (null, null) gives false, (null, "fra")
     * true, ("fra", "fra") false, ("fra", null) true.
     */
    private boolean isDifferent(String pastValue, String newValue) {
        if (pastValue == null) {
            return newValue != null;
        } else {
            return !pastValue.equals(newValue);
        }
    }

    /**
     * Only a real change writes the id, raises needToBeSend and applies both to DataHolder in one
     * batch; the same pattern repeats for push id, device id and language.
     */
    public void setCustomId(String customId) {
        if (isDifferent(this.customId, customId)) {
            this.customId = customId;
            this.needToBeSend = true;
            dataHolder.putString(KEY_CUSTOM_ID, customId);
            dataHolder.putBoolean(KEY_NEED_TO_BE_SEND, needToBeSend);
            dataHolder.apply();
        }
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        if (isDifferent(this.pushId, pushId)) {
            this.pushId = pushId;
            this.needToBeSend = true;
            dataHolder.putString(KEY_PUSH_ID, pushId);
            dataHolder.putBoolean(KEY_NEED_TO_BE_SEND, needToBeSend);
            dataHolder.apply();
        }
    }

    public void setDeviceId(String deviceId) {
        if (isDifferent(this.deviceId, deviceId)) {
            this.deviceId = deviceId;
            this.needToBeSend = true;
            dataHolder.putString(KEY_DEVICE_ID, deviceId);
            dataHolder.putBoolean(KEY_NEED_TO_BE_SEND, needToBeSend);
            dataHolder.apply();
        }
    }

    public void setLanguage(String language) {
        if (isDifferent(this.language, language)) {
            this.language = language;
            this.needToBeSend = true;
            dataHolder.putString(KEY_LANGUAGE, language);
            dataHolder.putBoolean(KEY_NEED_TO_BE_SEND, needToBeSend);
            dataHolder.apply();
        }
    }

    public void setHerowId(String herowId) {
        this.herowId = herowId;
        dataHolder.putString(KEY_HEROW_ID, herowId);
        dataHolder.apply();
    }

    /**
     * Persisted at once, so the flag survives a restart.
     */
    public void setNeedToBeSend(boolean needToBeSend) {
        this.needToBeSend = needToBeSend;
        dataHolder.putBoolean(KEY_NEED_TO_BE_SEND, needToBeSend);
        dataHolder.apply();
    }

    public String getHerowId() {
        return herowId;
    }

    public boolean isNeedToBeSend() {
        return needToBeSend;
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks, so call this off the main thread.
     * advertiserStatus is true when limit ad tracking is off. Any failure is logged, and the
     * previous in-memory and stored values are kept.
     */
    public void loadAdvertisingData(Context context) {
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (idInfo != null) {
                advertiserId = idInfo.getId();
                advertiserStatus = !idInfo.isLimitAdTrackingEnabled();
                dataHolder.putString(KEY_AD_ID, advertiserId);
                dataHolder.putBoolean(KEY_AD_STATUS, advertiserStatus);
                dataHolder.apply();
            }
        } catch (IOException | GooglePlayServicesNotAvailableException
                | GooglePlayServicesRepairableException e) {
            Logger.e(e, "UserInfo", "error while retrieving advertising id");
        } catch (IllegalStateException e) {
            Logger.e(e, "UserInfo", "normally only one using Robolectric");
        } catch (NoClassDefFoundError e) {
            Logger.e(e, "UserInfo", "class not found exception");
        }
        catch (Exception e){
            Logger.e(e, "UserInfo", "class not found exception");
        }
    }

    /**
     * Clears values in memory only; DataHolder keeps the old keys until the setters write again.
     * deviceId, advertiser data and optins are kept.
     */
    @Override
    public void reset() {
        customId = null;
        pushId = null;
        herowId = null;
        language = getDefaultLanguage();
        needToBeSend = true;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserInfo [ " + "optins=" + optins + ", deviceId='" + deviceId + '\'' + ", advertiserId='"
                + advertiserId + '\'' + ", advertiserStatus=" + advertiserStatus + ", customId='" + customId + '\''
                + ", pushId='" + pushId + '\'' + ", language='" + language + '\'' + ", pushOnDevMode='" + pushOnDevMode
                + '\'' + " ]";
    }
}
