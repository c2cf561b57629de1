package com.altemex.xiala.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text. The course server gives times in seconds, the device server in milliseconds.
 */
public class TimeUtil {

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return getYearMonthDay(new Date());
    }

    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(milliseconds));
    }

    /** A time in seconds as yyyy-MM-dd HH:mm. */
    public static String getDate2(long seconds) {
        return getDateToString(seconds * 1000, "yyyy-MM-dd HH:mm");
    }

    /** A yyyy-MM-dd date as seconds; 0 when the text is not such a date. */
    public static long getTimeStamp2(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getYearMonthDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
