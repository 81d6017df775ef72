/*
 * Holds the SDK start parameters: name, default language, debug flag, modified and reference dates
 * that default to the epoch, and a scheduling interval that defaults to two minutes.
 * getNextSchedulingTime adds that interval to the current time and logs the result.
 */
package com.zenratec.herow.model.sdk;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.Date;

/**
 * Class wrapper containing the parameters needed to initialize the sdk
 */
public class HerowSdkSetup {

    /**
     * 1000 * 60 * 2 = 120000 ms.
     */
    private final long DEFAULT_SCHEDULING_INTERVAL = 1000 * 60 * 2;
    private static final String TAG = "HerowSdkSetup";

    private String name;
    private String defaultLang;
    private Date modifiedDate = new Date(0);
    private Date referenceDate = new Date(0);
    private long schedulingInterval = DEFAULT_SCHEDULING_INTERVAL;
    private boolean debug = false;

    public HerowSdkSetup() {

    }

    public HerowSdkSetup(String name, String defaultLang, boolean debug, Date modifiedDate, long schedulingInterval) {
        // Without a reference date the epoch, new Date(0), is used, the same as the field default.
        this(name, defaultLang, debug, modifiedDate, schedulingInterval, new Date(0));
    }

    public HerowSdkSetup(String name, String defaultLang, boolean debug, Date modifiedDate, long schedulingInterval, Date referenceDate) {
        this.name = name;
        this.defaultLang = defaultLang;
        this.debug = debug;
        this.modifiedDate = modifiedDate;
        this.schedulingInterval = schedulingInterval;
        this.referenceDate = referenceDate;
    }

    public long getSchedulingInterval() {
        return schedulingInterval;
    }

    public String getName() {
        return name;
    }

    public long getNextSchedulingTime() {
        long currentTime = System.currentTimeMillis();

        // Example: with the default 120000 ms and a current time of 5,000,000 ms, the result is
        // 5,120,000 ms.
        long nextSchedulingTime = currentTime + schedulingInterval;
        Date date = new Date(nextSchedulingTime);
        //We just log the nextSchedulingTime
        try {
            // An AssertionError thrown while logging is caught and logged in turn, so it does not
            // stop the computed time from being returned.
            Logger.d(TAG, "nextSchedulingTime: " + date);
        } catch (AssertionError e) {
            Logger.d(TAG, "ex:" + e);
        }

        return nextSchedulingTime;
    }

    public String getDefaultLang() {
        return defaultLang;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public boolean isDebug() {
        return debug;
    }

    public Date getReferenceDate() {
        return referenceDate;
    }
}
