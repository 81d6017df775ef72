package com.zenratec.herow.timefix;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps a server time offset in memory and persists it through DataHolder, so it survives restarts
 * and phone clock changes.
 */
public class ServerTimeProvider {

    private final static String TAG = "ServerTimeProvider";
    protected final static String PREVIOUS_DATE_KEY = "com.zenratec.herow.timefix.previousDate";

    protected final static String PREVIOUS_REFERENCE_TIME_KEY = "com.zenratec.herow.timefix.referenceTime";

    protected final static String PREVIOUS_UPTIME_KEY = "com.zenratec.herow.timefix.previousUptime";

    private DataHolder dataHolder;

    //delta between reference date and local date
    private long delta;

    //the reference date, UTC, milliseconds since January 1, 1970
    private long referenceTime;

    public ServerTimeProvider(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        init();
    }

    /**
     * Rebuilds delta from the saved values. With nothing saved yet, both values come back as 0 and
     * delta is 0.
     */
    private void init() {
        referenceTime = dataHolder.getLong(PREVIOUS_REFERENCE_TIME_KEY);
        long previousDate = dataHolder.getLong(PREVIOUS_DATE_KEY);
        delta = referenceTime - previousDate;
    }

    /**
     * Return the last reference time (could be old). To be used for comparison purpose.
     */
    long getReferenceTime() {
        return referenceTime;
    }

    /**
     * Stores wall time, uptime and referenceTime together; updateDeltaWhenPhoneTimeChanged depends
     * on all three coming from the same moment.
     */
    public void saveKeyDate() {
        dataHolder.putLong(PREVIOUS_DATE_KEY, System.currentTimeMillis());
        dataHolder.putLong(PREVIOUS_UPTIME_KEY, SystemClock.elapsedRealtime());
        dataHolder.putLong(PREVIOUS_REFERENCE_TIME_KEY, referenceTime);
        dataHolder.apply();
    }

    /**
     * Estimates the wall time the phone would show now without the clock change, as saved date
     * plus elapsed uptime. The difference from the new clock is added to delta. Example: saved
     * date 1000, 500 ms of uptime elapsed, new clock 3000; delta grows by 1500 - 3000 = -1500.
     */
    public void updateDeltaWhenPhoneTimeChanged() {
        long previousDate = dataHolder.getLong(PREVIOUS_DATE_KEY, 0L);
        Log.d(TAG, "previousDate: " + previousDate);
        long previousUptime = dataHolder.getLong(PREVIOUS_UPTIME_KEY, 0L);
        long currentUptime =  SystemClock.elapsedRealtime();
        long oldDeltaUptime = currentUptime - previousUptime;
        Log.d(TAG, "oldDelta: " + delta);
        long olDate = previousDate + oldDeltaUptime;
        Log.d(TAG, "oldDate: " + olDate);
        long newDate = System.currentTimeMillis();
        Log.d(TAG, "newDate: " + newDate);
        delta = delta + olDate - newDate;
        referenceTime = newDate + delta;
        Log.d(TAG, "newDelta: " + delta);
        saveKeyDate();
    }

    /**
     * Delta between reference date from server and now(now is the phone time)
     *
     * @return delta in millisecond when server time > local time OR
     * negative delta in millisecond when server time < local time
     */
    public long getDelta() {
        return delta;
    }

    /**
     * Calculate the delta using a date format ISO8601: <br />
     * "yyyy-MM-dd'T'HH:mm:ss.SSSZ" (eg: 2013-03-12T11:15:00.000+0400)
     */
    public void updateDelta(String serverDate) throws ParseException {
        if (TextUtils.isEmpty(serverDate)) {
            Log.d(TAG, "serverDate is empty - no update");
            return;
        }

        updateDelta(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(serverDate));
    }

    /**
     * Calculate the delta between now() and the date set in parameter
     */
    public void updateDelta(final Date newServerDate) {

        Log.d(TAG, "serverDate: " + newServerDate);

        final long newDate = newServerDate.getTime();
        if (newDate < referenceTime) {
            Log.d(TAG, "new date is older than the last reference date - delta is not updated");
            return;
        }

        referenceTime = newDate;
        delta = newServerDate.getTime() - System.currentTimeMillis();
        saveKeyDate();
    }

    /**
     * Falls back to the raw phone clock when the corrected time would be earlier than the last
     * reference time.
     */
    public long currentTimeMillis() {
        long localTime = System.currentTimeMillis() + delta;

        if (localTime < referenceTime) {
            return System.currentTimeMillis();
        }

        return localTime;
    }

}
