/*
 * String checks and millisecond-time formatting. The three emptiness checks share isNull, and
 * getCurrDate is getJourneyTime under another name.
 */
package com.galrizo.pile.base;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StrUtils {

    public static boolean isNull(String str) {
        // Trims first, so whitespace-only text counts as empty: "  " gives true, " a " gives
        // false.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return isNull(str);
    }

    public static boolean isNoNull(String str) {
        return !isNull(str);
    }

    /**
     * Millisecond time as "yyyy-MM-dd HH:mm".
     */
    public static String getJourneyTime(long time) {
        // A new formatter per call, using the device's default time zone and locale; e.g. 0 in a
        // UTC zone gives "1970-01-01 00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * Millisecond time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStr(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Millisecond time as "yyyy-MM-dd HH:mm".
     */
    public static String getCurrDate(long time) {
        return getJourneyTime(time);
    }
}
