/*
 * Turns strings into numbers, bytes, booleans and dates; the date conversions go through
 * DateUtils, which caches one US-locale formatter per format string.
 */
package com.zenratec.util;

import java.text.ParseException;
import java.util.Date;

public class ParsingUtils {

    public static short getShort(String value) {
        return Short.parseShort(value);
    }

    public static byte getByte(String value) {
        return Byte.parseByte(value);
    }

    public static int getInt(String value) {
        return Integer.parseInt(value);
    }

    public static long getLong(String value) {
        return Long.parseLong(value);
    }

    /**
     * A decimal comma becomes a dot, so "3,14" parses as 3.14, while "1.000,5" becomes "1.000.5"
     * and throws NumberFormatException.
     */
    public static float getFloat(String value) {
        return Float.parseFloat(value.replace(',', '.'));
    }

    public static double getDouble(String value) {
        return Double.parseDouble(value.replace(',', '.'));
    }

    /**
     * The bytes use the platform's default charset.
     */
    public static byte[] getByteArray(String value) {
        return value.getBytes();
    }

    /**
     * Only "true", in any case, gives true; null and any other text give false.
     */
    public static boolean getBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public static Date getDate(String value, String format) throws ParseException{
        return DateUtils.getDate(value, format);
    }

    public static String getString(Date value, String format) throws ParseException {
        return  DateUtils.getDate(value, format);
    }

    public  static String getString(String value){
        return value;
    }
}
