/*
 * Checks that DateUtil turns text into a date and back unchanged and rejects unparseable text, and
 * that MD5Util gives the lower-case hex digest.
 */
package com.tortalix.common;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class DateAndMd5Test {

    @Test
    public void dateTextRoundTripsAndBadTextThrows() throws Exception {
        Date date = DateUtil.getDate("2026-12-15 18:30:05");
        assertEquals("2026-12-15 18:30:05", DateUtil.getString(date));
        try {
            DateUtil.getDate("yesterday");
            // Thrown only if getDate accepted the text. It is not a ParseException, so the catch
            // below lets it fail the test.
            throw new AssertionError("no exception");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void md5IsTheHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5("abc"));
    }
}
