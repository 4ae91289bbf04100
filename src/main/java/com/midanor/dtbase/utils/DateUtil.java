package com.midanor.dtbase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown on screens and compared with the server's "yyyy-MM-dd HH:mm:ss" strings.
 */
public class DateUtil {

    private DateUtil() {}

    /** Today's date, as the credit screens show their update time. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A server timestamp in milliseconds as date and time. */
    public static String dateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** Now, in the server's format, so that it compares as text with the server's times. */
    public static String getThisDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
