package com.zenratec.connectplace.common.battery;

import android.content.Context;

import com.zenratec.connectplace.common.utils.Logger;

import java.lang.reflect.Method;

/**
 * Reads the device's power profile (power_profile.xml) through the framework's hidden
 * PowerProfile class; a value it can't read is 0.
 */
public class PowerProfile {

    private static final String TAG = "PowerProfile";

    private Object powerProfile;
    private Method getAveragePower;

    public PowerProfile(Context context) {
        try {
            // A hidden framework class, reached by reflection. If the class or its constructor is
            // missing, powerProfile stays null and every value reads 0.
            Class<?> clazz = Class.forName("com.android.internal.os.PowerProfile");
            powerProfile = clazz.getConstructor(Context.class).newInstance(context);
            getAveragePower = clazz.getMethod("getAveragePower", String.class);
        } catch (Exception e) {
            Logger.w(TAG, "no power profile: " + e);
        }
    }

    /**
     * @return the average current of that component, in mA
     */
    public double getAveragePower(String type) {
        if (powerProfile == null) {
            return 0;
        }
        try {
            // invoke boxes the method's double result; any failure of the call gives 0.
            return (Double) getAveragePower.invoke(powerProfile, type);
        } catch (Exception e) {
            Logger.w(TAG, "no power for " + type + ": " + e);
            return 0;
        }
    }
}
