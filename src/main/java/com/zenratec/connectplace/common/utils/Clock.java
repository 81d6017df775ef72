/*
 * Millisecond duration constants and a wall-clock time accessor.
 */
package com.zenratec.connectplace.common.utils;

public class Clock {

    /**
     * Each constant is built with a long literal or another long constant, so every product is
     * computed in long arithmetic.
     */
    public static final long THREE_SECONDS_MS = 3 * 1000l;
    public static final long FIVE_SECONDS_MS = 5 * 1000l;
    public static final long TEN_SECONDS_MS = 10 * 1000l;
    public static final long FIFTEEN_SECONDS_MS = 15 * 1000l;
    public static final long TWENTY_SECONDS_MS = 20 * 1000l;
    public static final long THIRTY_SECONDS_MS = 30 * 1000l;
    public static final long SIX_SECONDS_MS = 6 * 1000l;
    public static final long FIVE_HUNDRED_MS = 500L;
    public static final long ONE_SECOND_MS = 1000L;
    public static final long ONE_MINUTE_MS = 60 * 1000L;
    public static final long THREE_MINUTE_MS = 3 * ONE_MINUTE_MS;
    public static final long FIVE_MINUTES_MS = 5 * ONE_MINUTE_MS;
    public static final long SEVEN_MINUTES_MS = 7 * ONE_MINUTE_MS;
    public static final long TEN_MINUTES_MS = 10 * ONE_MINUTE_MS;
    public static final long FIFTEEN_MINUTES_MS = 15 * ONE_MINUTE_MS;
    public static final long THIRTY_MINUTES_MS = 30 * ONE_MINUTE_MS;
    public static final long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
    public static final long ONE_DAY_MS = 24 * ONE_HOUR_MS;

    /**
     * Returns System.currentTimeMillis, which is wall-clock time and can jump when the device
     * clock is changed, so differences between two calls are not reliable elapsed durations.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
