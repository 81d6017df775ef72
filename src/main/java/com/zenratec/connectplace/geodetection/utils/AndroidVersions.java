/*
 * Gathers API-level constants and flags so callers can branch on the running Android release. The
 * atLeast flags are static finals, so each compares Build.VERSION.SDK_INT once, when the class
 * initializes, and keeps that answer for the life of the process. Literal levels such as OREO sit
 * beside platform constants, and atLeastOreo compares against the literal.
 */
package com.zenratec.connectplace.geodetection.utils;

import android.os.Build;

public class AndroidVersions {

    /**
     * Android 9.0
     */
    public static final int PIE = 28;

    /**
     * Android 8.0
     */
    public static final int OREO = 26;

    /**
     * Android 7.1
     */
    public static final int NOUGAT = 25;

    /**
     * Android 4.4
     */
    public static final int KITKAT = 19;



    /**
     * Android 2.2 - Froyo
     */
    public static final int FROYO = Build.VERSION_CODES.FROYO;

    /**
     * Android 2.2
     */
    public static final boolean atLeastFroyo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    /**
     * Android 4.4
     */
    public static final boolean atLeastKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Android 4.2
     */
    public static final boolean atLeastJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * Android 6.0
     */
    public static final boolean atLeastMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * Android 5.0
     */
    public final static boolean atLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Android 8.0
     */
    public final static boolean atLeastOreo = Build.VERSION.SDK_INT >= OREO;

    /**
     * Android 7.0
     */
    public final static boolean atLeastNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * Check if the android version is in the given range
     *
     * @param first version
     * @param last  version
     * @return boolean
     */
    public static boolean isBetween(int first, int last) {
        // Both bounds are inclusive: isBetween(NOUGAT, PIE) is true on levels 25 through 28 and
        // false on 24 or 29. When first is greater than last, no level passes and the result is
        // false.
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= first && sdkVersion <= last;
    }
}
