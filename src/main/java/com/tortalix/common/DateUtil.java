/*
 * Formats and parses date text in one fixed pattern. Each call builds its own SimpleDateFormat, so
 * no formatter state is shared between callers or threads.
 */
package com.tortalix.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text in one format, "yyyy-MM-dd HH:mm:ss", so getString and getDate round-trip.
 */
public class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getNowString() {
        return getString(new Date());
    }

    public static String getString(Date date) {
        // Both directions use the device's default time zone and locale.
        return new SimpleDateFormat(FORMAT).format(date);
    }

    /**
     * Throws on text that does not parse.
     */
    public static Date getDate(String text) throws ParseException {
        // Parsing starts at the beginning of the text, and any text after a complete match is
        // ignored.
        return new SimpleDateFormat(FORMAT).parse(text);
    }
}
