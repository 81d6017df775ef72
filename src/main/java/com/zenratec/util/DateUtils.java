package com.zenratec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Formatters are cached per pattern string and shared by every caller of this class.
 */
public class DateUtils {
    public static String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";

    /** Store the simple date formatter in cache */
    private static HashMap<String, SimpleDateFormat> CACHE_SIMPLE_DATE = new HashMap<String, SimpleDateFormat>();

    /**
     * Convert string to {@link Date} object with the given format.
     *
     * @param dateString
     *            the string date
     * @param format
     *            the format of the date
     * @return the date object corresponding
     * @throws ParseException
     *             if unable to parse the date
     */
    public static Date getDate(final String dateString, final String format) throws ParseException {
        return getSimpleDate(format).parse(dateString);
    }

    /**
     * Convert a date to a string with the given format.
     *
     * @param date
     *            the date
     * @param format
     *            the format of the output string
     * @return the string corresponding to the date
     * @throws ParseException
     *             if is unable to parse the date
     */
    public static String getDate(final Date date, final String format) throws ParseException {
        return getSimpleDate(format).format(date);
    }

    /**
     * Return the cached {@link SimpleDateFormat} for the format, creating it if needed.
     *
     * @param format
     *            the format
     * @return the date formatter corresponding
     */
    public static SimpleDateFormat getSimpleDate(final String format) {
        // The cache is a plain HashMap, and SimpleDateFormat keeps parse state. Concurrent callers
        // on the same pattern, or first use from two threads, can corrupt results, so call these
        // methods from one thread.
        SimpleDateFormat simpleDate = CACHE_SIMPLE_DATE.get(format);
        if (simpleDate == null) {
            // Locale.US keeps month and day names and digits the same whatever the device locale
            // is.
            simpleDate = new SimpleDateFormat(format, Locale.US);
            CACHE_SIMPLE_DATE.put(format, simpleDate);
        }
        return simpleDate;
    }
}
